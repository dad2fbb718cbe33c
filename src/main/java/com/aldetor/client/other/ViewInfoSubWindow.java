/*
 * Sub-window that shows one data component, built by the subclass, inside a bordered inner panel.
 * Every setData call throws the current component away, builds a fresh one with recreateContent
 * and then loads the data into it. Minimum size and the preferences id come from the current
 * component when there is one.
 */
package com.aldetor.client.other;

import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.ButtonlessSubWindow;

import java.awt.BorderLayout;

/**
 * Основной элемент для вывода таблиц баннеров. С помощью метода <tt>setData</tt> игровая информация 
 * передается в баннер.
 */
public abstract class ViewInfoSubWindow extends ButtonlessSubWindow {
    protected final InnerBorderWithUpperLine inner = new InnerBorderWithUpperLine();
    protected final RemoteUser m_remoteUser;
    public LoadableDataComponent content; 
    
    public ViewInfoSubWindow(MainWindow f, String caption, RemoteUser pRemoteUser) {
        super(f, caption);
        m_remoteUser = pRemoteUser;
        inner.setOpaque(false);
        getContentPane().setLayout(new BorderLayout()); 
        getContentPane().add(inner, BorderLayout.CENTER);
        // This runs while this constructor is still executing, before any subclass constructor
        // body, so subclass fields are not yet set the first time recreateContent runs.
        content = recreateContent();
        inner.add(content, BorderLayout.CENTER);
        reshapeAll();
        // Preferences load only after content exists, so the preferences id is taken from the
        // component.
        loadPrefs(false);
    }
    
    protected void reshapeAll(){
    }
    
    protected int getMinHeight(){
        return content!=null ? content.getPreferredSize().height : super.getMinHeight();
    }
    
    protected int getMinWidth(){
        return content!=null ? content.getPreferredSize().width : super.getMinWidth();
    }
    
    public void setData(Object data){
        // Replacing the component on every call means nothing from the previous data stays on
        // screen.
        resetChild();
        content.loadData(data);
    }
    
    protected void resetChild(){
        inner.remove(content);
        content = recreateContent();
        inner.add(content, BorderLayout.CENTER);
    }
    
    /**
     * Абстрактный метод. Каждый баннер создаёт свой компонент загрузки данных.
     */
    protected abstract LoadableDataComponent recreateContent();

    @Override
    public String getSubWindowPrefsId(){
        return content != null ? content.getSubWindowPrefsId() : super.getSubWindowPrefsId();
    }

}
