package com.aldetor.server.pref;

import com.aldetor.client.table.Table;

import java.io.Serializable;

/*
обновляет состояние карточного стола
состояние включает себя то что больше всего изменяется, чьи карты, вист и т.д.
чем характеризуется состояние(оно не часто меняется) взятия, раздачи и т.д
*/
public interface StateSnapshot extends Serializable {
    /**
     * May block and throw InterruptedException while the table is being updated.
     */
    public void updateGame(Table table) throws InterruptedException;
}
