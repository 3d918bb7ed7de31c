/*
 * Stand-in for androidx.recyclerview (an AAR, not served here). The permission list builds its
 * rows through RecyclerView.ViewHolder only; it holds the row's view.
 */
package androidx.recyclerview.widget;

import android.view.View;

public class RecyclerView {

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
