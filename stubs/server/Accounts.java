// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The accounts registered since the server started, kept in memory only. E-mail addresses are
 * matched without regard to case.
 */
final class Accounts {

    static final class Account {
        final String email;
        final String firstName;
        final String lastName;
        final String profileId;
        final String userDeviceId;
        String password;

        Account(String email, String password, String firstName, String lastName, String profileId) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.profileId = profileId;
            this.userDeviceId = UUID.randomUUID().toString();
        }
    }

    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byProfileId = new HashMap<>();
    private int lastProfileNumber = 1000000;

    /** Creates an account; LOGIN_EXISTS when the e-mail is taken. */
    synchronized Account register(String email, String password, String firstName, String lastName)
            throws ApiException {
        String key = key(email);
        if (byEmail.containsKey(key)) {
            throw new ApiException(ApiException.LOGIN_EXISTS, "An account with this e-mail address already exists.");
        }
        lastProfileNumber++;
        Account account = new Account(email.trim(), password, firstName, lastName, String.valueOf(lastProfileNumber));
        byEmail.put(key, account);
        byProfileId.put(account.profileId, account);
        return account;
    }

    /** The account with this e-mail and password; AUTH_FAILURE when there is none. */
    synchronized Account authenticate(String email, String password) throws ApiException {
        Account account = email == null ? null : byEmail.get(key(email));
        if (account == null || !account.password.equals(password)) {
            throw new ApiException(ApiException.AUTH_FAILURE, "The e-mail address or password is not correct.");
        }
        return account;
    }

    synchronized void changePassword(String email, String oldPassword, String newPassword) throws ApiException {
        Account account = authenticate(email, oldPassword);
        account.password = newPassword;
    }

    /** The account with this profile id, or null. */
    synchronized Account byProfileId(String profileId) {
        return profileId == null ? null : byProfileId.get(profileId.trim());
    }

    /** The account with this e-mail, or null. */
    synchronized Account byEmail(String email) {
        return email == null ? null : byEmail.get(key(email));
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
