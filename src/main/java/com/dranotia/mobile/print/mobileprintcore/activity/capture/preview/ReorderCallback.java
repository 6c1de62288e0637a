package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for thumbnails. onMove can fire many times in one drag. Only the first source
 * and the latest target are kept, so the host gets one move on release.
 */
class ReorderCallback extends ItemTouchHelper.Callback {

    private boolean hasDragStarted;
    private PreviewController controller = null;
    private int fromPosition, toPosition;

    /**
     * CTOR
     *
     * @param cntrlr The owning Controller which handles the Adapter
     */
    public ReorderCallback(PreviewController cntrlr) {
        super();
        this.controller = cntrlr;
        hasDragStarted = false;
    }

    /**
     * Specifies the movement flags. Only pages (view type 0) get movement directions.
     *
     * @param recyclerView The recycler view.
     * @param viewHolder   The ViewHolder of the item being dragged.
     * @return The movement flags.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return (viewHolder.getItemViewType() != 0) ? ItemTouchHelper.Callback.makeMovementFlags(0, 0) :
                ItemTouchHelper.Callback.makeMovementFlags(51, 0);
    }
    
    /**
     * Determines if an item can be dropped over another item. Items can only be dropped over pages.
     *
     * @param recyclerView The recycler view.
     * @param current      The view holder of the current item being dragged.
     * @param target       The view holder of the item the item is being dragged over.
     * @return True if the drop is allowed.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                               RecyclerView.ViewHolder target) {
        return target.getItemViewType() == 0;
    }

    /**
     * Records the start and current positions of the drag and passes the move to the controller.
     *
     * @param recyclerView The recycler view.
     * @param current      The view holder of the current item being dragged.
     * @param target       The view holder of the item the item is being dragged onto.
     * @return True if the drag was successful.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                          RecyclerView.ViewHolder target) {
        int from = current.getAdapterPosition();

        // Save starting position
        if (!hasDragStarted) {
            // Only the first onMove of a drag sets fromPosition. After that, from follows the item
            // step by step while fromPosition stays where the drag began.
            hasDragStarted = true;
            fromPosition = from;
        }

        // Save current position
        toPosition = target.getAdapterPosition();
        // Each step moves the item locally. toPosition is overwritten on every step, so it ends as
        // the final drop slot.
        controller.moveItem(from, toPosition);
        return true;
    }

    /**
     * Commits the move to the controller once the dragged item is released. Only notifies if the movement was
     * actually started.
     *
     * @param recyclerView The recycler view.
     * @param viewHolder   The view holder for the page that is no longer being moved.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView also runs when an item is released without ever moving; the flag keeps that
        // case from reaching commitMove.
        if (hasDragStarted) {
            controller.commitMove(fromPosition, toPosition);
            // Reset so the next drag records its own starting position.
            hasDragStarted = false;
        }
    }

    /**
     * Required by ItemTouchHelper.Callback; no swipe action exists here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipe events are ignored
    }
}
