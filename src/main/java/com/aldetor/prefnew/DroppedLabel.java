/*
 * A label that serves as a drag source and a drop target listener for move-only drags. Every
 * handler is gated by isPermissionToDrag, which returns false here, so a subclass overrides it to
 * enable dragging. Each permitted mouse press installs a DropTarget on every given component, with
 * this label as its listener. dragEnter records whether the data offers the string flavor for
 * later drag events. An accepted move drop hands the target component to dropComplete.
 */
package com.aldetor.prefnew;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class DroppedLabel
    extends JLabel
    implements DropTargetListener, DragGestureListener, DragSourceListener {
  /**
   * Components that become drop targets. The array and each entry must be non-null, or the
   * constructor or a mouse press throws.
   */
  private final Component[] components;
  /**
   * Set on each dragEnter and reused by later dragOver and dropActionChanged calls; false until
   * the first enter.
   */
  private boolean acceptableType;

  public DroppedLabel(Component[] components) {
    this.components = components;
    initDragAndDrop();
  }

  private void initDragAndDrop() {
    if (components == null) {
      throw new NullPointerException("Components are null !");
    }

    // The label is its own gesture listener, so recognized drags reach dragGestureRecognized; only
    // the move action is offered.
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);

    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (isPermissionToDrag()) {
          for (int i = 0 ; i < components.length ; i++) {
            Component component = components[i];
            if (component == null) {
              throw new NullPointerException("Component is null !");
            }
            // Constructing a DropTarget installs it on the component and replaces any earlier one,
            // so repeated presses keep a single target per component.
            new DropTarget(component, DnDConstants.ACTION_MOVE, DroppedLabel.this, true, null);
          }
        }
      }
    });

  }

  @Override
  public void dragGestureRecognized(DragGestureEvent dge) {
    if (isPermissionToDrag()) {
      dge.startDrag(null, new ViewTransferable(), this);
    }
  }

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    if (isPermissionToDrag()) {
      checkTransferType(dtde);
      acceptOrRejectDrag(dtde);
    }
  }


  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    if (isPermissionToDrag()) {
      acceptOrRejectDrag(dtde);
    }
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
    if (isPermissionToDrag()) {
      acceptOrRejectDrag(dtde);
    }
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    if (isPermissionToDrag()) {
      // Bitwise test on the action mask: ACTION_MOVE (2) passes, while ACTION_COPY (1) gives 1 & 2
      // = 0 and is rejected.
      if ((dtde.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
        dtde.acceptDrop(dtde.getDropAction());
        // The event source is the DropTarget created in mousePressed, so the component that was
        // dropped onto is passed on.
        dropComplete(((DropTarget) dtde.getSource()).getComponent());
      } else {
        dtde.rejectDrop();
      }
    }
  }

//****************************** DragSourceListener ***************************************************

  @Override
  public void dropActionChanged(DragSourceDragEvent dsde) {
  }

  @Override
  public void dragDropEnd(DragSourceDropEvent dsde) {

  }

  @Override
  public void dragEnter(DragSourceDragEvent dsde) {

  }

  @Override
  public void dragExit(DragSourceEvent dse) {
  }

  @Override
  public void dragOver(DragSourceDragEvent dsde) {

  }

  public void dropComplete(Component component) {

  }

  public boolean isPermissionToDrag() {
    return false;
  }

  /**
   * Calls acceptDrag with MOVE when the string flavor is missing or the source lacks MOVE, and
   * again when the current drop action lacks MOVE. With the flavor present and MOVE in both masks,
   * nothing is called and false is returned.
   */
  private boolean acceptOrRejectDrag(DropTargetDragEvent dtde) {
    int dropAction = dtde.getDropAction();
    int sourceActions = dtde.getSourceActions();
    boolean acceptedDrag = false;

    if (!acceptableType || (sourceActions & DnDConstants.ACTION_MOVE) == 0) {
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
      acceptedDrag = true;
    }
    if ((dropAction & DnDConstants.ACTION_MOVE) == 0) {
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
      acceptedDrag = true;
    }
    return acceptedDrag;
  }

  private void checkTransferType(DropTargetDragEvent dtde) {
    acceptableType = dtde.isDataFlavorSupported(DataFlavor.stringFlavor);
  }

  class ViewTransferable implements Transferable {
    private final DataFlavor flavors[] = {DataFlavor.stringFlavor};

    public ViewTransferable() {
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return (flavor.equals(flavors[0]));
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      return null;
    }
  }
}
