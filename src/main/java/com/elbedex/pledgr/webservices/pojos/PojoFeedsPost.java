package com.elbedex.pledgr.webservices.pojos;

// Response of post_feeds.php.
public class PojoFeedsPost extends PojoSuccess {
}
