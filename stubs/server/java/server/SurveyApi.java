// Part of the stand-in for the survey API server: app surveys (create, copy, rename, publish, expire,
// delete, settings, question order) and the survey bank.
package server;

import static server.Store.flag;
import static server.Store.reply;
import static server.Store.str;
import static server.Store.text;
import static server.Store.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SurveyApi {
    private final Store store;

    SurveyApi(SurveyServer server, Store store) {
        this.store = store;
        server.on("CreateSurvey", r -> store.withAccount(r, a -> create(r, a)));
        server.on("CopySurvey", r -> store.withAccount(r, a -> copy(r, a)));
        server.on("GetLastResponseDate", r -> store.withAccount(r, this::lastResponseDate));
        server.on("GetSurveyData", r -> store.withAccount(r, a -> surveyData(r, a)));
        server.on("RenameSurvey", r -> store.withSurvey(r, (a, s) -> rename(r, a, s)));
        server.on("ActivateSurvey", r -> store.withSurvey(r, (a, s) -> activate(r, a, s)));
        server.on("ExpireSurvey", r -> store.withSurvey(r, (a, s) -> expire(r, a, s)));
        server.on("DeleteSurvey", r -> store.withSurvey(r, (a, s) -> {
            if (s.responseCount > 0) return reply("Error", "A survey with responses cannot be deleted.");
            a.surveys.remove(s);
            store.stamp(a);
            return reply("Success");
        }));
        server.on("SetTemplate", r -> store.withSurvey(r, (a, s) -> {
            String id = str(r, "TemplateID", "").trim();
            if (!id.matches("[6-9]|1[0-2]")) return reply("Error", "TemplateID must be 6 to 12.");
            s.templateId = id;
            return changed(a, s);
        }));
        server.on("UpdateMultiQOnPage", r -> store.withSurvey(r, (a, s) -> {
            int format = Integer.parseInt(str(r, "SurveyDisplayFormat", "0"));
            if (format < 0 || format > 2) return reply("Error", "SurveyDisplayFormat must be 0, 1 or 2.");
            s.displayFormat = format;
            s.multiQOnPage = flag(r, "IsMultiQOnPage");
            s.autoNext = flag(r, "AutoNextQuestion");
            return changed(a, s);
        }));
        server.on("ShowResultsUponCompletion", r -> store.withSurvey(r, (a, s) -> {
            s.showResult = flag(r, "IsShowResult");
            return changed(a, s);
        }));
        server.on("RedirectURL", r -> store.withSurvey(r, (a, s) -> {
            s.redirectUrl = str(r, "RedirectURL", "").trim();
            return changed(a, s);
        }));
        server.on("GetQuestionsDataPageWise", r -> store.withSurvey(r, (a, s) -> pageWise(s)));
        server.on("ReArrangeQuestions", r -> store.withSurvey(r, (a, s) -> rearrange(r, a, s)));
        server.on("GetCategoryData", r -> store.withAccount(r, a -> categories()));
        server.on("GetCategorySurveys", r -> store.withAccount(r, a -> categorySurveys(r)));
    }

    private JsonObject changed(Store.Account a, Store.Survey s) {
        store.touch(a, s);
        return reply("Success");
    }

    /** A reply with the status followed by the survey's dashboard keys. */
    private static JsonObject surveyReply(String status, Store.Survey s) {
        JsonObject r = reply(status);
        for (Map.Entry<String, JsonElement> e : s.toJson().entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    private static boolean titleTaken(Store.Account a, String title, Store.Survey except) {
        for (Store.Survey s : a.surveys) if (s != except && s.title.trim().equalsIgnoreCase(title)) return true;
        return false;
    }

    /** The account's app surveys have reached its MaxSurveysAllowed. */
    private static boolean limitReached(Store.Account a) {
        return a.surveys.stream().filter(s -> s.mobile).count() >= a.state.get("MaxSurveysAllowed").getAsInt();
    }

    private static JsonObject limitExhausted(Store.Account a) {
        return reply("Limit_Exhaust", "Your plan allows " + a.state.get("MaxSurveysAllowed").getAsInt() + " surveys.");
    }

    /** Status "NewSurvey"; a title the account already has gets "Title_Duplicate". */
    private JsonObject create(JsonObject request, Store.Account a) {
        String title = text(str(request, "STitle", "")).trim();
        if (title.isEmpty()) return reply("Error", "Please enter a survey title.");
        if (titleTaken(a, title, null)) return reply("Title_Duplicate", "A survey named \"" + title + "\" already exists.");
        if (limitReached(a)) return limitExhausted(a);
        Store.Survey s = store.newSurvey(a, true);
        s.title = title;
        store.touch(a, s);
        return surveyReply("NewSurvey", s);
    }

    /** Copies one of the account's surveys, or with IsCopyFromSB a survey bank template, with its
     * settings and questions (not its responses) into a new survey in edit mode. */
    private JsonObject copy(JsonObject request, Store.Account a) {
        String id = str(request, "ZarcaID", "");
        Store.Survey from = null;
        if (flag(request, "IsCopyFromSB")) {
            for (Store.Category c : store.categories) {
                for (Store.Survey s : c.surveys) if (s.zarcaId.equals(id)) from = s;
            }
        } else {
            for (Store.Survey s : a.surveys) if (s.zarcaId.equals(id)) from = s;
        }
        if (from == null) return reply("Error", "No such survey.");
        if (limitReached(a)) return limitExhausted(a);
        String base = flag(request, "IsCopyFromSB") ? from.title : "Copy of " + from.title, title = base;
        for (int n = 2; titleTaken(a, title, null); n++) title = base + " (" + n + ")";
        Store.Survey s = store.newSurvey(a, true);
        s.title = title;
        s.templateId = from.templateId;
        s.category = from.category;
        s.quesSequence = from.quesSequence;
        s.redirectUrl = from.redirectUrl;
        s.thankYouMsg = from.thankYouMsg;
        s.showResult = from.showResult;
        s.logoUrl = from.logoUrl;
        s.logoAlign = from.logoAlign;
        s.multiQOnPage = from.multiQOnPage;
        s.autoNext = from.autoNext;
        s.displayFormat = from.displayFormat;
        for (Store.Question q : from.questions) {
            Store.Question c = store.newQuestion(q.fields.deepCopy());
            c.breakAfter = q.breakAfter;
            s.add(s.questions.size(), c);
        }
        store.touch(a, s);
        return surveyReply("Success", s);
    }

    /** LastEditDate changes with every change of the account's surveys; LastResponseDate is the
     * time of the latest response (both are only compared by the app). */
    private JsonObject lastResponseDate(Store.Account a) {
        long last = 0;
        for (Store.Survey s : a.surveys) for (Store.Response x : s.responses) last = Math.max(last, x.time);
        JsonObject r = reply("Success");
        r.addProperty("LastEditDate", a.lastEdit);
        r.addProperty("LastResponseDate", last == 0 ? "" : Store.stamp(last));
        return r;
    }

    /** An own survey or a survey bank template; Page_No 0 (or absent) gives every page. */
    private JsonObject surveyData(JsonObject request, Store.Account a) {
        Store.Survey s = store.survey(str(request, "ZarcaID", ""));
        Store.Account owner = s == null ? null : store.owner(s);
        if (s == null || owner != null && owner != a) return reply("Error", "No such survey.");
        return s.surveyData(Integer.parseInt(str(request, "Page_No", "0")));
    }

    private JsonObject rename(JsonObject request, Store.Account a, Store.Survey s) {
        String title = text(str(request, "STitle", "")).trim();
        if (title.isEmpty()) return reply("Failed", "Please enter a survey title.");
        if (titleTaken(a, title, s)) return reply("TitleDuplicate", "A survey named \"" + title + "\" already exists.");
        s.title = title;
        return changed(a, s);
    }

    /** Publishes the survey (IsActive "true"), unless the account's email address is not verified
     * or the survey holds one of the seed's phishing words. */
    private JsonObject activate(JsonObject request, Store.Account a, Store.Survey s) {
        if (!flag(a.state, "EmailVerified")) {
            JsonObject r = reply("AccountNotActive", "Please verify your email address to share surveys.");
            r.addProperty("EmailID", a.email);
            return r;
        }
        if (store.phishingWord(s) != null) {
            return store.phishing(s, reply("HasPhishingWords"));
        }
        if (flag(request, "IsActive") && !s.published()) {
            s.active = true;
            s.publishedDate = today();
        } else if (!flag(request, "IsActive") && !s.expired) {
            s.active = false;
        }
        store.touch(a, s);
        JsonObject r = reply("Success");
        r.addProperty("IsActive", String.valueOf(s.active));
        r.addProperty("MainURL", s.mainUrl);
        r.addProperty("LaunchedDate", s.publishedDate);
        return r;
    }

    /** IsExpired "true" closes a published survey to respondents, "false" opens it again. */
    private JsonObject expire(JsonObject request, Store.Account a, Store.Survey s) {
        if (!s.published()) return reply("Error", "Only a shared survey can be expired.");
        s.expired = flag(request, "IsExpired");
        s.active = true;
        s.expiredDate = s.expired ? today() : "";
        store.touch(a, s);
        JsonObject r = reply("Success");
        r.addProperty("ExpiredDate", s.expiredDate);
        return r;
    }

    /** MainData: one entry per page with its questions (this endpoint's own key casing, numeric ids). */
    private static JsonObject pageWise(Store.Survey s) {
        JsonArray pages = new JsonArray();
        JsonArray questions = null;
        for (int i = 0; i < s.questions.size(); i++) {
            if (questions == null || i > 0 && s.questions.get(i - 1).breakAfter) {
                JsonObject page = new JsonObject();
                page.addProperty("PageNo", String.valueOf(s.pageOf(i)));
                page.add("Questions", questions = new JsonArray());
                pages.add(page);
            }
            JsonObject q = s.questionJson(i), o = new JsonObject();
            o.addProperty("QTitle", str(q, "QTitle", ""));
            o.addProperty("QType", str(q, "Qtype", ""));
            o.addProperty("QSubType", str(q, "QSubtype", ""));
            o.addProperty("Qno", Integer.parseInt(str(q, "Qno", "0")));
            o.addProperty("UniqueCno", Integer.parseInt(str(q, "UniqueCNo", "0")));
            o.addProperty("UniqueQno", Integer.parseInt(str(q, "UniqueQNo", "0")));
            o.addProperty("ZarcaID", Integer.parseInt(s.zarcaId));
            o.addProperty("ZarcaQID", Integer.parseInt(s.questions.get(i).id));
            questions.add(o);
        }
        JsonObject r = reply("Success");
        r.add("MainData", pages);
        return r;
    }

    /** Data: one element per page, each with every question id of that page in its new order; the
     * ids must be the survey's questions, each once. A survey without several questions per page
     * keeps its page breaks at the same places. */
    private JsonObject rearrange(JsonObject request, Store.Account a, Store.Survey s) {
        List<List<Store.Question>> pages = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement page : request.getAsJsonArray("Data")) {
            List<Store.Question> list = new ArrayList<>();
            for (JsonElement id : page.getAsJsonObject().getAsJsonArray("QuestionIds")) {
                int i = s.indexOf(str(id.getAsJsonObject(), "Zarca_Q_ID", ""));
                if (i < 0 || !seen.add(s.questions.get(i).id)) return reply("Error", "Unknown or repeated question ids.");
                list.add(s.questions.get(i));
            }
            if (!list.isEmpty()) pages.add(list);
        }
        if (seen.size() != s.questions.size()) return reply("Error", "Every question of the survey must be sent.");
        boolean[] breaks = new boolean[s.questions.size()];
        for (int i = 0; i < breaks.length; i++) breaks[i] = s.questions.get(i).breakAfter;
        s.questions.clear();
        for (List<Store.Question> page : pages) {
            for (Store.Question q : page) q.breakAfter = false;
            if (s.multiQOnPage && page != pages.get(pages.size() - 1)) page.get(page.size() - 1).breakAfter = true;
            s.questions.addAll(page);
        }
        if (!s.multiQOnPage) for (int i = 0; i < breaks.length; i++) s.questions.get(i).breakAfter = breaks[i];
        return changed(a, s);
    }

    private JsonObject categories() {
        JsonArray list = new JsonArray();
        for (Store.Category c : store.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("CatID", c.id);
            o.addProperty("CatTitle", c.title);
            o.addProperty("CatIcon", c.iconUrl);
            o.addProperty("CatSurveyCount", c.surveys.size());
            list.add(o);
        }
        JsonObject r = reply("Success");
        r.add("Category", list);
        return r;
    }

    private JsonObject categorySurveys(JsonObject request) {
        for (Store.Category c : store.categories) {
            if (!String.valueOf(c.id).equals(str(request, "CatID", ""))) continue;
            JsonArray list = new JsonArray();
            for (Store.Survey s : c.surveys) {
                JsonObject o = new JsonObject();
                o.addProperty("ZarcaID", s.zarcaId);
                o.addProperty("CatSurveyTitle", s.title);
                o.addProperty("CatSurveyDesc", s.description);
                o.addProperty("CatSurveyIcon", s.logoUrl.isEmpty() ? c.iconUrl : s.logoUrl);
                o.addProperty("SurveyCompletionTime", s.completionTime);
                o.addProperty("TotalQuestions", String.valueOf(s.totalQuestions));
                o.addProperty("PreviewURL", s.previewUrl);
                list.add(o);
            }
            JsonObject r = reply("Success");
            r.add("CategorySurveys", list);
            return r;
        }
        return reply("Error", "No such category.");
    }
}
