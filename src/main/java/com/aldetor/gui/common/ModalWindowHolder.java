/*
 * Callback for the owner of modal windows. A ModalWindow registers itself when built and calls
 * close when disposed. It asks canShowModals before showing and checks isHoldingFocus to decide
 * whether it may take focus. Three constant holders with empty register and close are provided.
 */
package com.aldetor.gui.common;

public interface ModalWindowHolder{
    public void close(ModalWindow window);

    public void register(ModalWindow window);

    public boolean isHoldingFocus();

    public boolean isChildrenModal();

    public boolean canShowModals();

    /**
     * Windows under this holder are made unfocusable, since isHoldingFocus is false; showing is
     * always allowed.
     */
    public ModalWindowHolder EMPTY = new ModalWindowHolder(){
        public void close(ModalWindow window){
        }

        public void register(ModalWindow window){
        }

        public boolean isHoldingFocus(){
            return false;
        }

        public boolean isChildrenModal(){
            return true;
        }

        public boolean canShowModals(){
            return true;
        }
    };

    /**
     * Like EMPTY except that isHoldingFocus is true, so its windows stay focusable.
     */
    public ModalWindowHolder SELF = new ModalWindowHolder(){
        public void close(ModalWindow window){
        }

        public void register(ModalWindow window){
        }

        public boolean isHoldingFocus(){
            return true;
        }

        public boolean isChildrenModal(){
            return true;
        }

        public boolean canShowModals(){
            return true;
        }
    };

    /**
     * Returns the same values as SELF from every method.
     */
    public ModalWindowHolder NON_MODAL = new ModalWindowHolder(){
        public void close(ModalWindow window){
        }

        public void register(ModalWindow window){
        }

        public boolean isHoldingFocus(){
            return true;
        }

        public boolean isChildrenModal(){
            return true;
        }

        public boolean canShowModals(){
            return true;
        }
    };
}
