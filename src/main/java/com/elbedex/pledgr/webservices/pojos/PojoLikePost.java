package com.elbedex.pledgr.webservices.pojos;

// Response of like_feeds.php.
public class PojoLikePost extends PojoSuccess {
}
