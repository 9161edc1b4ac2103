// Stand-in for the survey API server, used by tests and the device console: the in-memory data
// (accounts, sessions, surveys with their questions and responses, uploaded files) and the seed file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

public final class Store {
    /** seed.json, or the file that the system property survey.seed names: "version", "gdpr", "account" (a new
     * account's state), "webFolders", "webSurveys", "phishingWords", "surveyBank" (categories with their
     * template surveys and questions). */
    public final JsonObject seed;
    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, Account> sessions = new HashMap<>();
    public final List<Category> categories = new ArrayList<>();
    /** Uploaded and generated files by path ("files/<n>/<name>"), served back under that path. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final String root;
    private int nextCorpNo = 1001;
    private int nextZarcaId = 5001;
    private int nextQuestionId = 70001;
    private long lastStamp;

    Store(String root) {
        this.root = root;
        String file = System.getProperty("survey.seed");
        try (InputStream in = file != null ? new FileInputStream(file) : Store.class.getResourceAsStream("/server/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(file != null ? "Cannot read the seed file " + file
                    : "server/seed.json is missing from the class path", e);
        }
        for (JsonElement e : seed.getAsJsonArray("surveyBank")) {
            JsonObject c = e.getAsJsonObject();
            Category cat = new Category(categories.size() + 1, str(c, "CatTitle", ""),
                    saveFile("category" + (categories.size() + 1) + ".png", png(str(c, "CatColor", "#888888"))));
            for (JsonElement t : c.getAsJsonArray("Surveys")) {
                JsonObject o = t.getAsJsonObject();
                Survey s = new Survey();
                s.zarcaId = String.valueOf(nextZarcaId++);
                s.mainUrl = root + "s/" + s.zarcaId;
                s.previewUrl = root + "p/" + s.zarcaId;
                s.read(o);
                s.description = str(o, "CatSurveyDesc", "");
                for (JsonElement q : o.getAsJsonArray("Questions")) {
                    s.add(s.questions.size(), newQuestion(q.getAsJsonObject()));
                }
                s.totalQuestions = s.questions.size();
                cat.surveys.add(s);
            }
            categories.add(cat);
        }
    }

    /** A survey bank category: its template surveys belong to no account and are copied from. */
    public static final class Category {
        public final int id;
        public final String title, iconUrl;
        public final List<Survey> surveys = new ArrayList<>();

        Category(int id, String title, String iconUrl) {
            this.id = id;
            this.title = title;
            this.iconUrl = iconUrl;
        }
    }

    /** A question or descriptive text of a survey; its numbers (Qno, page, ...) follow from its place. */
    public static final class Question {
        public String id;
        public int uniqueQNo;
        /** A page break follows this question. */
        public boolean breakAfter;
        /** The type's keys as GetSurveyData sends them: Qtype, QSubtype, QTitle, isMandatory, AnsDets, ... */
        public JsonObject fields;

        public boolean comment() {
            return str(fields, "Qtype", "").equalsIgnoreCase("CM");
        }

        /** Qtype in upper case. */
        public String type() {
            return str(fields, "Qtype", "").toUpperCase(Locale.US);
        }

        /** A grid: rows in SubQTitle, the same AnsDets columns for each row (answers by id + "_" + row). */
        public boolean grid() {
            return List.of("GR", "GC", "GD", "SR", "SC").contains(type());
        }

        public boolean hasImages() {
            JsonArray options = fields.has("AnsDets") ? fields.getAsJsonArray("AnsDets") : new JsonArray();
            for (JsonElement e : options) if (!str(e.getAsJsonObject(), "ImageURL", "").isEmpty()) return true;
            return false;
        }
    }

    /** One respondent's answers: by question id, or by question id + "_" + option/field id for
     * per-option values (numeric allocation, ranking, demographic fields, attachment rows). Choice
     * answers hold AnsIDs, rankings the rank numbers. */
    public static final class Response {
        public final int id;
        public final long time;
        public final String date, address;
        public final Map<String, List<String>> answers;

        Response(int id, long time, String address, Map<String, List<String>> answers) {
            this.id = id;
            this.time = time;
            this.address = address;
            this.date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(time));
            this.answers = answers;
        }
    }

    public static final class Account {
        public final String mainCorpNo;
        public String corpId, email, password, firstName, lastName;
        /** "Google", "Facebook", or "NA" for an account with a user ID and password. */
        public String socialMediaType;
        /** A copy of the seed's "account": the login keys (AccountType, Hibernate, IsGracePeriod,
         * isGDPRCompliant, MessageHeader, Message, ...) plus Blocked, EmailVerified, UserType, ResponseLimit
         * and, when its app surveys need the workflow manager's approval to be shared, ShowWorkFlowMsg; from an
         * SSO sign-in on the provider's page until the Login that it lets in, SSOSignedIn. */
        public final JsonObject state;
        public JsonArray webFolders;
        public final List<Survey> surveys = new ArrayList<>();
        /** Changes with every edit of the account's surveys and every response (GetLastResponseDate). */
        public String lastEdit = "";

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
        public String completionTime = "1 min", description = "", logoUrl = "";
        public boolean mobile, active, expired, showResult, imageInSurvey, showWorkFlowMsg, multiQOnPage, autoNext;
        public boolean allowSM = true, allowDM = true, allowRM = true;
        public int folderNo, totalQuestions, responseCount, logoAlign = 2, displayFormat, nextUniqueQNo = 1;
        public final List<Question> questions = new ArrayList<>();
        public final List<Response> responses = new ArrayList<>();
        /** Report filters by id: the condition the app sent (AllFilterCondData) plus "filterName". */
        public final Map<Integer, JsonObject> filters = new LinkedHashMap<>();
        /** Shares of the report and publish requests to the workflow manager, as recorded. */
        public final List<JsonObject> shares = new ArrayList<>(), workflowRequests = new ArrayList<>();

        /** Inserts a question at index, giving it the next unique question number. */
        public void add(int index, Question q) {
            q.uniqueQNo = nextUniqueQNo++;
            questions.add(index, q);
        }

        public int indexOf(String questionId) {
            for (int i = 0; i < questions.size(); i++) if (questions.get(i).id.equals(questionId)) return i;
            return -1;
        }

        /** The page of the question at index: 1 plus the page breaks before it. */
        public int pageOf(int index) {
            int page = 1;
            for (int i = 0; i < index; i++) page += questions.get(i).breakAfter ? 1 : 0;
            return page;
        }

        /** The last page that holds a question (0 without questions). */
        public int maxPage() {
            return questions.isEmpty() ? 0 : pageOf(questions.size() - 1);
        }

        /** The question as GetSurveyData sends it: Qno counts questions, or for descriptive texts
         * ("CM") the texts, up to it; UniqueCNo is a text's number; QSeqNo and CSeqNo count the
         * questions and the texts up to and including it. */
        public JsonObject questionJson(int index) {
            int q = 0, c = 0;
            for (int i = 0; i <= index; i++) {
                if (questions.get(i).comment()) c++;
                else q++;
            }
            Question x = questions.get(index);
            JsonObject o = x.fields.deepCopy();
            o.addProperty("Zarca_Q_ID", x.id);
            o.addProperty("Qno", String.valueOf(x.comment() ? c : q));
            o.addProperty("UniqueQNo", String.valueOf(x.uniqueQNo));
            o.addProperty("UniqueCNo", String.valueOf(x.comment() ? c : 0));
            o.addProperty("QSeqNo", q);
            o.addProperty("CSeqNo", c);
            o.addProperty("Page_No", pageOf(index));
            o.addProperty("IsLastPageBreak", x.breakAfter && index == questions.size() - 1);
            return o;
        }

        /** The GetSurveyData reply: logo, display settings, page count and the questions of a page (0 = all). */
        public JsonObject surveyData(int page) {
            JsonObject r = reply("Success");
            r.addProperty("SurveyLogoURL", logoUrl);
            r.addProperty("LogoAlign", logoAlign);
            r.addProperty("IsMultiQOnPage", multiQOnPage);
            r.addProperty("AutoNextQuestion", autoNext);
            r.addProperty("SurveyDisplayFormat", displayFormat);
            r.addProperty("MaxPageNo", maxPage());
            r.addProperty("Page_No", page);
            JsonArray data = new JsonArray();
            for (int i = 0; i < questions.size(); i++) if (page == 0 || pageOf(i) == page) data.add(questionJson(i));
            r.add("Data", data);
            return r;
        }

        public void addResponse(long time, String address, Map<String, List<String>> answers) {
            Response r = new Response(responses.isEmpty() ? 1 : responses.get(responses.size() - 1).id + 1,
                    time, address, answers);
            responses.add(r);
            responseCount++;
            lastResponseDate = r.date;
        }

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

    /** An account's survey or a survey bank template by ZarcaID, or null. */
    public Survey survey(String zarcaId) {
        for (Account a : accounts) for (Survey s : a.surveys) if (s.zarcaId.equals(zarcaId)) return s;
        for (Category c : categories) for (Survey s : c.surveys) if (s.zarcaId.equals(zarcaId)) return s;
        return null;
    }

    public Account owner(Survey s) {
        for (Account a : accounts) if (a.surveys.contains(s)) return a;
        return null;
    }

    /** A new question with a fresh Zarca_Q_ID holding the given type keys. */
    public Question newQuestion(JsonObject fields) {
        Question q = new Question();
        q.id = String.valueOf(nextQuestionId++);
        q.fields = fields;
        return q;
    }

    /** Records a change of the survey: its edit date and derived counts, and the account's edit stamp. */
    public void touch(Account a, Survey s) {
        s.lastEditDate = today();
        if (s.mobile) {
            s.totalQuestions = s.questions.size();
            s.imageInSurvey = !s.logoUrl.isEmpty() || s.questions.stream().anyMatch(Question::hasImages);
            s.completionTime = s.totalQuestions <= 3 ? "1 min" : (s.totalQuestions + 2) / 3 + " mins";
        }
        stamp(a);
    }

    /** Gives the account a new edit stamp (milliseconds, strictly increasing, so every change shows). */
    public void stamp(Account a) {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        a.lastEdit = stamp(lastStamp);
    }

    public static String stamp(long time) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /** Keeps a file and gives its URL on this server. */
    public String saveFile(String name, byte[] data) {
        String path = "files/" + (files.size() + 1) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return root + path;
    }

    /** A small solid PNG of the colour "#RRGGBB" (the survey bank's category icons). */
    private static byte[] png(String color) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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
            JsonObject o = webSurveys.get(i).getAsJsonObject();
            Survey s = newSurvey(a, false);
            s.read(o);
            if (o.has("Questions")) seedAnswers(s, o);
        }
        accounts.add(a);
        return a;
    }

    /** A web survey's seeded "Questions" and "Responses" ({"Date", "Answers"}, answers keyed by the
     * question's place from 1, "n" or "n_x", as respondents post them by question id). */
    private void seedAnswers(Survey s, JsonObject o) {
        for (JsonElement q : o.getAsJsonArray("Questions")) s.add(s.questions.size(), newQuestion(q.getAsJsonObject().deepCopy()));
        s.totalQuestions = s.questions.size();
        for (JsonElement e : o.getAsJsonArray("Responses")) {
            Map<String, List<String>> answers = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().getAsJsonObject("Answers").entrySet()) {
                String[] key = x.getKey().split("_", 2);
                List<String> values = new ArrayList<>();
                for (JsonElement v : x.getValue().getAsJsonArray()) values.add(v.getAsString());
                answers.put(s.questions.get(Integer.parseInt(key[0]) - 1).id + (key.length > 1 ? "_" + key[1] : ""), values);
            }
            try {
                Date date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(str(e.getAsJsonObject(), "Date", ""));
                s.addResponse(date.getTime() + 12 * 3600_000L, "", answers);
            } catch (java.text.ParseException ex) {
                throw new IllegalStateException("seed.json: a response Date must be MM/dd/yyyy", ex);
            }
        }
    }

    /** Adds a survey, newest first, with a fresh ZarcaID, its URLs on this server and today's dates. */
    public Survey newSurvey(Account owner, boolean mobile) {
        Survey s = new Survey();
        s.zarcaId = String.valueOf(nextZarcaId++);
        s.mobile = mobile;
        // The owner's rights (narrower for some sub-users) and whether its shares need approval.
        s.allowSM = flag(owner.state, "isMySm");
        s.allowDM = flag(owner.state, "isMyDm");
        s.allowRM = flag(owner.state, "isMyRm");
        s.showWorkFlowMsg = flag(owner.state, "ShowWorkFlowMsg");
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

    public interface SurveyCall {
        JsonObject apply(Account a, Survey s);
    }

    /** Answers call(account, its survey of the request's ZarcaID), "Invalid AccessToken" or "Error". */
    public JsonObject withSurvey(JsonObject request, SurveyCall call) {
        return withAccount(request, a -> {
            for (Survey s : a.surveys) if (s.zarcaId.equals(str(request, "ZarcaID", ""))) return call.apply(a, s);
            return reply("Error", "No such survey.");
        });
    }

    /** The first of the seed's "phishingWords" found in the survey's title or questions, or null. */
    public String phishingWord(Survey s) {
        StringBuilder text = new StringBuilder(s.title);
        for (Question q : s.questions) text.append(' ').append(q.fields);
        for (JsonElement w : seed.getAsJsonArray("phishingWords")) {
            if (text.toString().toLowerCase(Locale.US).contains(w.getAsString())) return w.getAsString();
        }
        return null;
    }

    /** Adds HasPhishingWords, PhishingTitle and PhishingMsg for the survey to a reply. */
    public JsonObject phishing(Survey s, JsonObject reply) {
        String word = phishingWord(s);
        reply.addProperty("HasPhishingWords", word != null);
        reply.addProperty("PhishingTitle", word == null ? "" : "Suspicious content");
        reply.addProperty("PhishingMsg", word == null ? "" : "Your survey asks for \"" + word
                + "\", which phishing surveys ask for. Please remove it: such surveys cannot be shared.");
        return reply;
    }

    /** Text as the app sends it ("</br>" for line breaks) with real line breaks. */
    public static String text(String sent) {
        return sent.replace("</br>", "\n");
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
