/*
 * Shows the user's financial data in a sub-window. The constructor wraps a FinanceCard in a
 * transparent bordered panel, applies the default size, and centers the window when it has no
 * stored position. The request, save-result, city and player-data methods all forward to that
 * card, which exists once the constructor has run.
 */
package com.aldetor.client.other;

import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.SubWindow;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JButton;

/**
 * Окно с данными о финансовом состоянии
 */
public class FinanceInfoSubWindow extends SubWindow {

    InnerBorderWithUpperLine inner = null;
    public FinanceCard card = null;

    public FinanceInfoSubWindow(final MainWindow f, final JButton but, final String title, final RemoteUser remo) {
        super(f, but, title, remo);
        inner = new InnerBorderWithUpperLine();
        inner.setOpaque(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(inner, BorderLayout.CENTER);

        card = new FinanceCard(remo, this);
        inner.add(card, BorderLayout.CENTER);

        setDefaultSize();
        // A coordinate of -1 on either axis is treated as no stored position, so the window is
        // centered instead.
        if (this.getLocation().getX() == -1 || this.getLocation().getY() == -1) {
            setDefaultLocation();
        }
    }

    public void setDefaultSize() {
        setSize(getDefaultWidth(), getDefaultHeight());
    }

    public String getHelpUrlId() {
        return card.getHelpUrlId();
    }

    public void setDefaultLocation() {
        // Example: on a 1920-pixel-wide screen with the default width of 600, x is (1920 - 600) /
        // 2 = 660.
        int centerx = (int) (this.getToolkit().getScreenSize().getWidth() - getWidth()) / 2;
        int centery = (int) (this.getToolkit().getScreenSize().getHeight() - getHeight()) / 2;
        this.setLocation(centerx, centery);
    }

    protected int getDefaultHeight() {
        return 524;
    }

    protected int getDefaultWidth() {
        return 600;
    }

    /**
     * The minimum height equals the default height of 524, while the minimum width of 421 is below
     * the default of 600.
     */
    protected int getMinHeight() {
        return 524;
    }

    protected int getMinWidth() {
        return 421;
    }

    /**
     * Запросить данные
     */
    public void requestForFinancialInfo() {
        card.requestForFinancialInfo();
    }

    /**
     * Передаёт результат сохранения данных в карточку финансов.
     */
    public void saveResult(final boolean dataUpdated, final String sErrorMsg) {
        card.saveResult(dataUpdated, sErrorMsg);
    }

    public void setCities(final Map cities) {
        card.setCities(cities);
    }

    protected String getSubWindowPrefsId() {
        return "Finance";
    }

    public void setData(final PlayerData data) {
        card.LoadPayerData(data);
    }
}
