package common;

import entity.User;

/**
 * The user signed in to this run of the program.
 */
public class LoginInfo {
    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        LoginInfo.user = user;
    }

    // Whether the signed-in user's group holds the named right.
    public static boolean hasRights(String rights) {
        return user.getGroupCode().getRights().contains(rights);
    }
}
