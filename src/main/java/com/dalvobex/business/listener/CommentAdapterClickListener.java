/*
 * Two click callbacks, one carrying an item id and one a part id.
 */
package com.dalvobex.business.listener;

public interface CommentAdapterClickListener {
    void itemClickListence(int id);

    void partClickListence(int partid);
}
