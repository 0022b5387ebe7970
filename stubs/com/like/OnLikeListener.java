// Stand-in for LikeButton's listener (com.like.OnLikeListener): not served by any registry.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
