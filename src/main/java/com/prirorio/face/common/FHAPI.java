package com.prirorio.face.common;

/**
 * Addresses of the old index.php API. Each is a bare action URL: callers append the query string
 * (or let the HTTP client add the parameters), and some pick the sub action with an "a"
 * parameter.
 */
public class FHAPI {

    public static final String Host = "http://api.example/index.php/";

    /** Pages of comic scenes; filtered by backId, typeid/useType or query_str. */
    public static final String GetComicList_API = Host + "getComicList";

    /** Background types for a make type (useType). */
    public static final String GetBackGroundTypes_API = Host + "getBackGroundTypes";

    /** Share and work counts of a user (userid). */
    public static final String GetShareCount_API = Host + "getShareCount";

    /** Followed users ("a" = friendsfollow) or fans ("a" = frindsfans) of a user. */
    public static final String Following_List_API = Host + "getFollowingList";

    /** Users the logged-in user may know, from a third-party account. */
    public static final String MayKnow_API = Host + "getMayKnow";

    /** Search users by nick name. */
    public static final String SEARCH_FRIEND_API = Host + "searchFriend";

    /** Add ("a" = add) or remove ("a" = remove) a scene from the user's collection. */
    public static final String ShouCangScene_API = Host + "shouCangScene";
}
