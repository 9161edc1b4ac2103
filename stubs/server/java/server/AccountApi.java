// Stand-in for the survey API server, used by tests and the device console: version check,
// sign-up, login (user ID, Google/Facebook, SSO with the provider's sign-in page), GDPR consent, email
// verification, profile, password and account deletion.
package server;

import static server.Store.copy;
import static server.Store.flag;
import static server.Store.reply;
import static server.Store.str;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class AccountApi {
    /** The members of an account's state that the Login reply carries. */
    private static final String[] LOGIN_KEYS = {"AccountType", "Hibernate", "IsGracePeriod", "IsTrial",
            "MessageHeader", "Message", "MaxQuestionsAllowed", "MaxSurveysAllowed", "isAdmin",
            "AllowCreateNewSurvey", "SubCorpNo", "isMySm", "isMyDm", "isMyRm", "isGDPRCompliant"};

    private final SurveyServer server;
    private final Store store;

    AccountApi(SurveyServer server, Store store) {
        this.server = server;
        this.store = store;
        server.on("GetVersionDetails", this::versionDetails);
        server.on("SignUP", this::signUp);
        server.on("CheckUserAvailability", this::checkUserAvailability);
        server.on("Login", this::login);
        server.on("ForgotPassword", this::forgotPassword);
        server.on("GetSSOLoginURL", this::ssoLoginUrl);
        server.on("/sso", this::ssoPage);
        // The app's server, where the provider's page sends the user back once signed in.
        server.on("SSOCallback", r -> "<html><head><title>Single sign-on</title></head><body><h1>Signed in</h1></body></html>");
        server.on("AcceptGDPRCompliance", r -> store.withAccount(r, a -> {
            a.state.addProperty("isGDPRCompliant", true);
            return reply("Success", "Thank you for accepting.");
        }));
        server.on("SendActivationMail", r -> store.withAccount(r, a -> reply("Success", "Verification mail sent to "
                + a.email + " with the link " + activationMail(a))));
        // The mail's link: verifies the account's email address (needed to share surveys); an unknown
        // account is not found.
        server.on("verify", r -> {
            for (Store.Account a : store.accounts) {
                if (a.mainCorpNo.equals(str(r, "MainCorpNo", ""))) {
                    a.state.addProperty("EmailVerified", true);
                    return "<html><head><title>Email verified</title></head><body><h1>Thank you</h1></body></html>";
                }
            }
            return null;
        });
        server.on("GetProfile", r -> store.withAccount(r, this::profile));
        server.on("ChangePassword", this::changePassword);
        server.on("DeleteAccount", r -> store.withAccount(r, a -> {
            store.deleteAccount(a);
            return reply("Success");
        }));
    }

    private JsonObject versionDetails(JsonObject request) {
        JsonObject v = store.seed.getAsJsonObject("version");
        int sent;
        try {
            sent = Integer.parseInt(str(request, "Version", "").trim());
        } catch (NumberFormatException e) {
            return reply("Error", "Version must be a number.");
        }
        String update = flag(v, "Maintenance") ? "3"
                : sent < v.get("MinVersionCode").getAsInt() ? "2"
                : sent < v.get("CurrVersionCode").getAsInt() ? "1" : "0";
        JsonObject r = reply("Success");
        r.addProperty("CurrVersionCode", v.get("CurrVersionCode").getAsString());
        r.addProperty("IsUpdate", update);
        copy(v, r, "MsgAndroid", "msgIOS");
        // Maintenance sends its own message
        if (update.equals("3")) {
            r.addProperty("MsgAndroid", str(v, "MaintenanceMsg", ""));
            r.addProperty("msgIOS", str(v, "MaintenanceMsg", ""));
        }
        return r;
    }

    /** The activation mail: prints the verification link that it would carry, and gives the link. */
    private String activationMail(Store.Account a) {
        String link = server.baseUrl() + "verify?MainCorpNo=" + a.mainCorpNo;
        System.out.println("Activation mail to " + a.email + ": " + link);
        return link;
    }

    private static boolean social(String type) {
        return type.equalsIgnoreCase("Google") || type.equalsIgnoreCase("Facebook");
    }

    private JsonObject signUp(JsonObject request) {
        String email = str(request, "EmailID", "").trim(), corpId = str(request, "CorpID", "").trim();
        String type = str(request, "SocialMediaType", ""), password = str(request, "Password", "");
        boolean social = social(type);
        if (email.isEmpty() || !social && (corpId.isEmpty() || password.isEmpty())) {
            return reply("Error", "Please fill in all the sign-up details.");
        }
        if (!social && store.byCorpId(corpId) != null) {
            return reply("UserIDAlreadyExist", "The user ID " + corpId + " is already taken. Please choose another one.");
        }
        Store.Account old = store.byEmail(email);
        if (old != null) {
            JsonObject r = reply("EmailIDAlreadyExist", "An account with " + email + " already exists. Please log in.");
            r.addProperty("SocialMediaType", old.socialMediaType);
            return r;
        }
        Store.Account a = store.createAccount(social ? email : corpId, email, social ? "" : password,
                str(request, "FirstName", ""), str(request, "LastName", ""),
                social ? Character.toUpperCase(type.charAt(0)) + type.substring(1).toLowerCase() : "NA");
        if (social) a.state.addProperty("EmailVerified", true);
        else activationMail(a);
        JsonObject r = reply("Success");
        r.addProperty("AccessToken", store.newSession(a));
        r.addProperty("MainCorpNo", a.mainCorpNo);
        r.addProperty("CorpID", a.corpId);
        r.addProperty("EmailID", a.email);
        copy(a.state, r, "AccountType", "IsTrial", "MaxQuestionsAllowed", "MaxSurveysAllowed");
        return r;
    }

    private JsonObject checkUserAvailability(JsonObject request) {
        String corpId = str(request, "CorpID", "");
        return store.byCorpId(corpId) == null ? reply("Available", "The user ID " + corpId + " is available.")
                : reply("Unavailable", "The user ID " + corpId + " is already taken.");
    }

    private static JsonObject loginFailed(String message, String header) {
        JsonObject r = reply("LoginFailed", message);
        r.addProperty("MessageHeader", header);
        return r;
    }

    private JsonObject login(JsonObject request) {
        String corpId = str(request, "CorpID", "").trim();
        Store.Account a;
        if (!corpId.isEmpty()) {
            a = byUserId(corpId);
            // SSO: only once the user has signed in on the provider's page
            boolean passed = a != null && (flag(request, "isSSOValidLogin") ? flag(a.state, "SSOSignedIn")
                    : passwordMatches(a, request));
            if (!passed) return loginFailed("Invalid user ID or password.", "");
            a.state.remove("SSOSignedIn");
        } else {
            String type = str(request, "SocialMediaType", "");
            a = store.byEmail(str(request, "EmailID", ""));
            if (a == null) return loginFailed("No account exists with this email address. Please sign up.", "");
            if (!social(type) || !a.socialMediaType.equalsIgnoreCase(type)) {
                JsonObject r = loginFailed("This email address is registered " + (a.socialMediaType.equals("NA")
                        ? "with a user ID. Please log in with your user ID and password."
                        : "through " + a.socialMediaType + ". Please log in with " + a.socialMediaType + "."), "");
                r.addProperty("SocialMediaType", a.socialMediaType);
                return r;
            }
        }
        if (flag(a.state, "Blocked")) {
            String header = str(a.state, "MessageHeader", "");
            return loginFailed(str(a.state, "Message", ""), header.trim().isEmpty() ? "Account Blocked" : header);
        }
        JsonObject r = reply("Success");
        r.addProperty("AccessToken", store.newSession(a));
        r.addProperty("MainCorpNo", a.mainCorpNo);
        r.addProperty("CorpID", a.corpId);
        r.addProperty("EmailID", a.email);
        r.addProperty("FirstName", a.firstName);
        r.addProperty("LastName", a.lastName);
        copy(a.state, r, LOGIN_KEYS);
        copy(store.seed.getAsJsonObject("gdpr"), r, "GCID", "GDPRPopUpTitle", "GDPRPopUpMsg");
        return r;
    }

    private JsonObject forgotPassword(JsonObject request) {
        Store.Account a = request.has("EmailID") ? store.byEmail(str(request, "EmailID", ""))
                : store.byCorpId(str(request, "CorpID", ""));
        if (a == null) return reply("Fail", "No account exists with this user ID or email address.");
        return reply("Success", "Password reset instructions have been sent to " + a.email);
    }

    private JsonObject ssoLoginUrl(JsonObject request) {
        String corpId = str(request, "CorpID", "").trim();
        if (byUserId(corpId) == null) {
            return reply("Error", "No single sign-on account exists for " + corpId + ".");
        }
        JsonObject r = reply("Success");
        r.addProperty("SSOLoginURL", server.baseUrl().replace(SurveyServer.API, "/sso?CorpID=")
                + URLEncoder.encode(corpId, StandardCharsets.UTF_8));
        return r;
    }

    /** The account of a user ID or email address, or null. */
    private Store.Account byUserId(String id) {
        Store.Account a = store.byCorpId(id);
        return a != null ? a : store.byEmail(id);
    }

    private static boolean passwordMatches(Store.Account a, JsonObject request) {
        return !a.password.isEmpty() && a.password.equals(str(request, "Password", ""));
    }

    /** The identity provider's sign-in page that SSOLoginURL opens (outside the app's server): the
     * account's password signs the user in (Login with isSSOValidLogin then passes once) and sends the
     * browser back to the app's server. */
    private Object ssoPage(JsonObject request) {
        String corpId = str(request, "CorpID", "");
        Store.Account a = byUserId(corpId);
        if (a != null && passwordMatches(a, request)) {
            a.state.addProperty("SSOSignedIn", true);
            return URI.create(server.baseUrl() + "SSOCallback");
        }
        return "<html><head><title>Single sign-on</title></head><body><h1>Sign in</h1><p>" + RespondentApi.esc(corpId)
                + "</p>" + (request.has("Password") ? "<p>Incorrect password.</p>" : "") + "<form method=\"post\">"
                + "<input type=\"password\" name=\"Password\"> <button type=\"submit\">Sign in</button></form></body></html>";
    }

    private JsonObject profile(Store.Account a) {
        JsonObject r = reply("Success");
        r.addProperty("CorpID", a.corpId);
        r.addProperty("EmailID", a.email);
        r.addProperty("SocialMediaType", a.socialMediaType.equals("NA") ? "No" : "Yes");
        copy(a.state, r, "UserType");
        return r;
    }

    private JsonObject changePassword(JsonObject request) {
        JsonObject r = store.withAccount(request, a -> {
            String old = str(request, "OldPassword", ""), newPassword = str(request, "Password", "");
            if (!a.socialMediaType.equals("NA")) {
                return passwordReply("Fail", "3", "This account signs in through " + a.socialMediaType + " and has no password.");
            }
            if (!a.password.equals(old)) return passwordReply("Fail", "2", "The existing password is incorrect.");
            if (newPassword.isEmpty()) return passwordReply("Fail", "4", "Please enter a new password.");
            if (newPassword.equals(old)) return passwordReply("Fail", "1", "The new password must differ from the existing one.");
            a.password = newPassword;
            return passwordReply("Success", "-1", "Your password has been changed.");
        });
        // The caller reads StatusCode before it looks at Status.
        if (!r.has("StatusCode")) r.addProperty("StatusCode", "0");
        return r;
    }

    private static JsonObject passwordReply(String status, String code, String message) {
        JsonObject r = reply(status, message);
        r.addProperty("StatusCode", code);
        return r;
    }
}
