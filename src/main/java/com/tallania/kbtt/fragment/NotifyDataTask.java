/*
 * Posted by ItemClickListener; makes the fragment's adapter rebind all rows when it runs.
 */
package com.tallania.kbtt.fragment;

class NotifyDataTask implements Runnable {
    final ItemClickListener listener;

    NotifyDataTask(ItemClickListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        listener.fragment.recyclerAdapter.notifyDataSetChanged();
    }
}
