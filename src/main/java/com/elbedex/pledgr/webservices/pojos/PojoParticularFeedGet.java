package com.elbedex.pledgr.webservices.pojos;

// The feed of get_particular_feeds.php: same keys as PojoFeeds.
public class PojoParticularFeedGet extends PojoFeeds {
}
