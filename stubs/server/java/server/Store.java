// Stand-in for the survey API server, used by tests and the device console: the in-memory data
// (accounts, sessions, surveys) and the seed file that every new account starts from.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class Store {
    /** seed.json: "version", "gdpr", "account" (a new account's state), "webFolders", "webSurveys". */
    public final JsonObject seed;
    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, Account> sessions = new HashMap<>();
    private final String root;
    private int nextCorpNo = 1001;
    private int nextZarcaId = 5001;

    Store(String root) {
        this.root = root;
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("server/seed.json is missing from the class path", e);
        }
    }

    public static final class Account {
        public final String mainCorpNo;
        public String corpId, email, password, firstName, lastName;
        /** "Google", "Facebook", or "NA" for an account with a user ID and password. */
        public String socialMediaType;
        /** A copy of the seed's "account": the login keys (AccountType, Hibernate, IsGracePeriod,
         * isGDPRCompliant, MessageHeader, Message, ...) plus Blocked, EmailVerified, UserType, ResponseLimit. */
        public final JsonObject state;
        public JsonArray webFolders;
        public final List<Survey> surveys = new ArrayList<>();

        Account(String mainCorpNo, JsonObject state) {
            this.mainCorpNo = mainCorpNo;
            this.state = state;
        }
    }

    /** A survey as a GetDashboardData Data item shows it; mobile (app) and web surveys alike. */
    public static final class Survey {
        public String zarcaId, title = "", mainUrl = "", previewUrl = "", templateId = "6", category = "0";
        public String quesSequence = "0", redirectUrl = "", thankYouMsg = "Thank you for completing this survey.";
        public String createdDate = "", publishedDate = "", expiredDate = "", lastResponseDate = "", lastEditDate = "";
        public String completionTime = "1 min";
        public boolean mobile, active, expired, showResult, imageInSurvey, showWorkFlowMsg;
        public boolean allowSM = true, allowDM = true, allowRM = true;
        public int folderNo, totalQuestions, responseCount;

        public boolean published() {
            return active || expired;
        }

        /** The status filter's IDs: "1" edit, "2" active, "3" expired. */
        public String status() {
            return expired ? "3" : active ? "2" : "1";
        }

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("ZarcaID", zarcaId);
            o.addProperty("STitle", title);
            o.addProperty("MainURL", mainUrl);
            o.addProperty("PreviewURL", previewUrl);
            o.addProperty("ResponseCount", String.valueOf(responseCount));
            o.addProperty("TemplateID", templateId);
            o.addProperty("IsExpired", String.valueOf(expired));
            o.addProperty("IsActive", String.valueOf(active));
            o.addProperty("IsShowResult", String.valueOf(showResult));
            o.addProperty("QuesSequence", quesSequence);
            o.addProperty("RedirectURL", redirectUrl);
            o.addProperty("ThankYouMsg", thankYouMsg);
            o.addProperty("SurveyCategory", category);
            o.addProperty("CreatedDate", createdDate);
            o.addProperty("PublishedDate", publishedDate);
            o.addProperty("ExpiredDate", expiredDate);
            o.addProperty("SurveyCompletionTime", completionTime);
            o.addProperty("LastResponseDate", lastResponseDate);
            o.addProperty("LastEditDate", lastEditDate);
            o.addProperty("TotalQuestions", String.valueOf(totalQuestions));
            o.addProperty("isimageinsurvey", imageInSurvey);
            o.addProperty("AllowSM", allowSM);
            o.addProperty("AllowDM", allowDM);
            o.addProperty("AllowRM", allowRM);
            o.addProperty("ShowWorkFlowMsg", showWorkFlowMsg);
            return o;
        }

        /** Reads the Data item keys above (plus FolderNo) from a seed entry; absent keys keep their defaults. */
        void read(JsonObject o) {
            title = str(o, "STitle", title);
            templateId = str(o, "TemplateID", templateId);
            category = str(o, "SurveyCategory", category);
            quesSequence = str(o, "QuesSequence", quesSequence);
            redirectUrl = str(o, "RedirectURL", redirectUrl);
            thankYouMsg = str(o, "ThankYouMsg", thankYouMsg);
            createdDate = str(o, "CreatedDate", createdDate);
            publishedDate = str(o, "PublishedDate", publishedDate);
            expiredDate = str(o, "ExpiredDate", expiredDate);
            completionTime = str(o, "SurveyCompletionTime", completionTime);
            lastResponseDate = str(o, "LastResponseDate", lastResponseDate);
            lastEditDate = str(o, "LastEditDate", lastEditDate);
            active = Boolean.parseBoolean(str(o, "IsActive", "false"));
            expired = Boolean.parseBoolean(str(o, "IsExpired", "false"));
            showResult = Boolean.parseBoolean(str(o, "IsShowResult", "false"));
            imageInSurvey = Boolean.parseBoolean(str(o, "isimageinsurvey", "false"));
            showWorkFlowMsg = Boolean.parseBoolean(str(o, "ShowWorkFlowMsg", "false"));
            folderNo = Integer.parseInt(str(o, "FolderNo", "0"));
            totalQuestions = Integer.parseInt(str(o, "TotalQuestions", "0"));
            responseCount = Integer.parseInt(str(o, "ResponseCount", "0"));
        }
    }

    public Account byCorpId(String corpId) {
        for (Account a : accounts) if (a.corpId.equalsIgnoreCase(corpId.trim())) return a;
        return null;
    }

    public Account byEmail(String email) {
        for (Account a : accounts) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    public Survey survey(String zarcaId) {
        for (Account a : accounts) for (Survey s : a.surveys) if (s.zarcaId.equals(zarcaId)) return s;
        return null;
    }

    /** A new account with the seed's state, web folders and web surveys. */
    public Account createAccount(String corpId, String email, String password, String firstName, String lastName,
                                 String socialMediaType) {
        Account a = new Account(String.valueOf(nextCorpNo++), seed.getAsJsonObject("account").deepCopy());
        a.corpId = corpId;
        a.email = email;
        a.password = password;
        a.firstName = firstName;
        a.lastName = lastName;
        a.socialMediaType = socialMediaType;
        a.webFolders = seed.getAsJsonArray("webFolders").deepCopy();
        JsonArray webSurveys = seed.getAsJsonArray("webSurveys");
        for (int i = webSurveys.size() - 1; i >= 0; i--) {
            newSurvey(a, false).read(webSurveys.get(i).getAsJsonObject());
        }
        accounts.add(a);
        return a;
    }

    /** Adds a survey, newest first, with a fresh ZarcaID, its URLs on this server and today's dates. */
    public Survey newSurvey(Account owner, boolean mobile) {
        Survey s = new Survey();
        s.zarcaId = String.valueOf(nextZarcaId++);
        s.mobile = mobile;
        s.mainUrl = root + "s/" + s.zarcaId;
        s.previewUrl = root + "p/" + s.zarcaId;
        s.createdDate = s.lastEditDate = today();
        owner.surveys.add(0, s);
        return s;
    }

    public void deleteAccount(Account a) {
        accounts.remove(a);
        sessions.values().removeIf(a::equals);
    }

    public String newSession(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        return token;
    }

    /** The account of the request's AccessToken (and MainCorpNo, when sent), or null. */
    public Account auth(JsonObject request) {
        Account a = sessions.get(str(request, "AccessToken", ""));
        String corpNo = str(request, "MainCorpNo", "");
        return a != null && (corpNo.isEmpty() || corpNo.equals(a.mainCorpNo)) ? a : null;
    }

    /** Answers call(account of the request's session), or "Invalid AccessToken". */
    public JsonObject withAccount(JsonObject request, Function<Account, JsonObject> call) {
        Account a = auth(request);
        return a == null ? reply("Invalid AccessToken", "Invalid access token.") : call.apply(a);
    }

    public static String today() {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    }

    /** A member as a string (numbers and booleans too), or def when absent or null. */
    public static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    public static boolean flag(JsonObject o, String key) {
        return Boolean.parseBoolean(str(o, key, "false"));
    }

    public static JsonObject reply(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        return o;
    }

    public static JsonObject reply(String status, String message) {
        JsonObject o = reply(status);
        o.addProperty("Message", message);
        return o;
    }

    /** Copies the named members of from into to. */
    public static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }
}
