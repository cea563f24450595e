/*
 * Binds one list position to a click handler so that a shared Callback learns which item's view
 * was clicked.
 */
package jp.obririx.eam.link.listeners.click;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {

    // ----------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------


    public IndexedClickListener(Callback listener, int position) {
        this.listener = listener;
        this.position = position;
    }


    // ----------------------------------------------------------
    // Implementation of View.OnClickListener
    // ----------------------------------------------------------


    @Override
    public void onClick(View v) {
        // This passes the position stored at construction rather than one looked up at click time,
        // so the listener must be rebuilt when items move.
        listener.onItemClick(position, v);
    }



    // ----------------------------------------------------------
    // Callback
    // ----------------------------------------------------------

    public interface Callback {

        void onItemClick(int position, View view);

    }

    // ----------------------------------------------------------
    // Properties
    // ----------------------------------------------------------

    final Callback listener;
    final int position;

}
