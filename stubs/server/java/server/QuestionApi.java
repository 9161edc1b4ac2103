// Part of the stand-in for the survey API server: questions (add, edit, live text edit, delete,
// page breaks, image choices with their uploaded images) and the survey logo.
package server;

import static server.Store.flag;
import static server.Store.reply;
import static server.Store.str;
import static server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

final class QuestionApi {
    /** Request keys that address or place a question rather than describe it. */
    private static final Set<String> PLACEMENT = Set.of("MainCorpNo", "ZarcaID", "Zarca_Q_ID", "Qno", "AnsOptions",
            "RatingAnsOptions", "QuePos", "QuePosNo", "Page_No", "UniqueCNo", "UniqueQNo", "isAddQAbove",
            "isAddQBelow", "IsMultiQOnPage", "rs_type");
    /** Types whose answer options become AnsDets. */
    private static final Set<String> CHOICE = Set.of("R", "C", "L", "RS", "CS", "RK", "RT");

    private final Store store;

    QuestionApi(SurveyServer server, Store store) {
        this.store = store;
        server.on("AddEditQuestion", r -> store.withAccount(r, a -> addEdit(r, a, null)));
        server.on("AddEditImageChoice", r -> store.withAccount(r, a -> addEdit(r, a, images(r))));
        server.on("EditTextInLiveSurvey", r -> store.withAccount(r, a -> editLive(r, a)));
        server.on("DeleteQuestion", r -> store.withAccount(r, a -> delete(r, a)));
        server.on("InsertPageBreak", r -> store.withSurvey(r, (a, s) -> pageBreak(r, a, s)));
        server.on("AddSurveyLogo", r -> store.withSurvey(r, (a, s) -> {
            String url = flag(r, "IsLogoURL") ? str(r, "LogoURL", "").trim() : str(r, "ImageName", "");
            if (!url.startsWith("http")) return reply("Error", "Please send an image file or an image URL.");
            s.logoUrl = url;
            store.touch(a, s);
            JsonObject reply = reply("Success");
            reply.addProperty("SurveyLogoURL", url);
            return reply;
        }));
        server.on("UpdateLogoAlign", r -> store.withSurvey(r, (a, s) -> {
            int align = Integer.parseInt(str(r, "LogoAlign", "0"));
            if (align < 1 || align > 3) return reply("Error", "LogoAlign must be 1 (left), 2 (center) or 3 (right).");
            s.logoAlign = align;
            store.touch(a, s);
            return reply("Success");
        }));
        server.on("DeleteSurveyLogo", r -> store.withSurvey(r, (a, s) -> {
            s.logoUrl = "";
            s.logoAlign = 2;
            store.touch(a, s);
            return reply("Success");
        }));
    }

    /** The URLs of the uploaded "ImageName" parts, in the order sent. */
    private static JsonArray images(JsonObject request) {
        JsonElement e = request.get("ImageName");
        JsonArray urls = new JsonArray();
        if (e != null && e.isJsonArray()) urls.addAll(e.getAsJsonArray());
        else if (e != null) urls.add(e);
        return urls;
    }

    private static Store.Survey survey(Store.Account a, String zarcaId) {
        for (Store.Survey s : a.surveys) if (s.zarcaId.equals(zarcaId)) return s;
        return null;
    }

    /** The survey of the account that holds the question, or null. */
    private static Store.Survey surveyOf(Store.Account a, String questionId) {
        for (Store.Survey s : a.surveys) if (s.indexOf(questionId) >= 0) return s;
        return null;
    }

    /** Saves each Data item: Zarca_Q_ID "0" adds a question where the placement keys say, another
     * id replaces that question's content. Image choices (images != null) are "R"/"1" with the
     * uploaded images in option order; demographics (isDemo) are "T"/"0". */
    private JsonObject addEdit(JsonObject request, Store.Account a, JsonArray images) {
        JsonArray saved = new JsonArray();
        Store.Survey last = null;
        for (JsonElement e : request.getAsJsonArray("Data")) {
            JsonObject d = e.getAsJsonObject();
            Store.Survey s = survey(a, str(d, "ZarcaID", ""));
            if (s == null) return reply("Error", "No such survey.");
            if (s.expired) return reply("SurveyExpired", "The survey has expired.");
            if (s.responseCount > 0) return reply("ResponseReceived_" + s.responseCount, "The survey has responses.");
            String id = str(d, "Zarca_Q_ID", "0");
            int index = s.indexOf(id);
            if (index < 0 && !id.equals("0")) return reply("Error", "No such question.");
            JsonObject fields = fields(d, images, index < 0 ? null : s.questions.get(index).fields);
            if (index >= 0) {
                s.questions.get(index).fields = fields;
            } else {
                int max = a.state.get("MaxQuestionsAllowed").getAsInt();
                long count = s.questions.stream().filter(q -> !q.comment()).count();
                if (!str(fields, "Qtype", "").equals("CM") && count >= max) {
                    return reply("LIMIT_EXHAUST", "Your plan allows " + max + " questions in a survey.");
                }
                Store.Question q = store.newQuestion(fields);
                place(s, q, d);
                index = s.indexOf(q.id);
            }
            store.touch(a, s);
            JsonObject o = new JsonObject();
            o.addProperty("Qno", str(s.questionJson(index), "Qno", ""));
            o.addProperty("Zarca_Q_ID", s.questions.get(index).id);
            saved.add(o);
            last = s;
        }
        JsonObject r = reply("Success");
        r.add("Data", saved);
        return last == null ? r : store.phishing(last, r);
    }

    /** The question as GetSurveyData gives it back: the sent keys (placement keys left out), texts
     * with real line breaks, and AnsDets from AnsOptions (or RatingAnsOptions with AnsWeight). */
    private static JsonObject fields(JsonObject d, JsonArray images, JsonObject old) {
        JsonObject f = new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (!PLACEMENT.contains(e.getKey())) f.add(e.getKey(), e.getValue());
        }
        f.addProperty("QTitle", text(str(d, "QTitle", "")));
        if (d.has("ErrorMsg")) f.addProperty("ErrorMsg", text(str(d, "ErrorMsg", "")));
        if (flag(d, "isDemo")) {
            f.addProperty("Qtype", "T");
            f.addProperty("QSubtype", "0");
        } else if (images != null) {
            f.addProperty("Qtype", "R");
            f.addProperty("QSubtype", "1");
        }
        if (!f.has("isMandatory")) f.addProperty("isMandatory", false);
        JsonArray options = d.has("RatingAnsOptions") ? d.getAsJsonArray("RatingAnsOptions")
                : d.has("AnsOptions") ? d.getAsJsonArray("AnsOptions") : new JsonArray();
        JsonArray oldDets = old != null && old.has("AnsDets") ? old.getAsJsonArray("AnsDets") : new JsonArray();
        JsonArray dets = new JsonArray();
        for (int i = 0; CHOICE.contains(str(f, "Qtype", "").toUpperCase()) && i < options.size(); i++) {
            JsonElement option = options.get(i);
            JsonObject det = new JsonObject();
            det.addProperty("AnsID", String.valueOf(i + 1));
            String answer = option.isJsonObject() ? str(option.getAsJsonObject(), "AnsText", "") : option.getAsString();
            det.addProperty("AnsText", text(answer));
            if (option.isJsonObject()) det.addProperty("AnsWeight", str(option.getAsJsonObject(), "AnsWeight", ""));
            if (images != null) {
                det.addProperty("ImageURL", i < images.size() ? images.get(i).getAsString()
                        : i < oldDets.size() ? str(oldDets.get(i).getAsJsonObject(), "ImageURL", "") : "");
            }
            dets.add(det);
        }
        f.add("AnsDets", dets);
        if (str(f, "Qtype", "").equals("T") && !f.has("SubQTitle")) f.add("SubQTitle", new JsonArray());
        return f;
    }

    /** Places a new question after the question of UniqueQNo (on the next page when that question
     * ends its page and Page_No is past it); without that anchor, isAddQAbove puts it first on
     * Page_No, anything else (or no placement keys) appends it. */
    private static void place(Store.Survey s, Store.Question q, JsonObject d) {
        int page = Integer.parseInt(str(d, "Page_No", "0")), anchor = -1;
        for (int i = 0; i < s.questions.size(); i++) {
            if (String.valueOf(s.questions.get(i).uniqueQNo).equals(str(d, "UniqueQNo", ""))) anchor = i;
        }
        if (anchor >= 0) {
            Store.Question x = s.questions.get(anchor);
            if (x.breakAfter && page <= s.pageOf(anchor)) {
                q.breakAfter = true;
                x.breakAfter = false;
            }
            s.add(anchor + 1, q);
        } else if (flag(d, "isAddQAbove")) {
            int at = 0;
            while (at < s.questions.size() && s.pageOf(at) < page) at++;
            s.add(at, q);
        } else {
            s.add(s.questions.size(), q);
        }
    }

    /** Changes only texts of a survey with responses: QTitle, ErrorMsg, option texts (and weights) by
     * AnsID, SubQTitle rows. */
    private JsonObject editLive(JsonObject request, Store.Account a) {
        Store.Survey last = null;
        for (JsonElement e : request.getAsJsonArray("Data")) {
            JsonObject d = e.getAsJsonObject();
            String id = str(d, "Zarca_Q_ID", "");
            Store.Survey s = surveyOf(a, id);
            if (s == null) return reply("Error", "No such question.");
            if (s.expired) return reply("SurveyExpired", "The survey has expired.");
            JsonObject f = s.questions.get(s.indexOf(id)).fields;
            f.addProperty("QTitle", text(str(d, "QTitle", "")));
            if (d.has("ErrorMsg")) f.addProperty("ErrorMsg", text(str(d, "ErrorMsg", "")));
            if (d.has("SubQTitle")) f.add("SubQTitle", d.get("SubQTitle"));
            JsonArray dets = d.has("AnsDets") ? d.getAsJsonArray("AnsDets") : new JsonArray();
            for (JsonElement sent : dets) {
                JsonObject from = sent.getAsJsonObject();
                for (JsonElement kept : f.getAsJsonArray("AnsDets")) {
                    JsonObject to = kept.getAsJsonObject();
                    if (!str(to, "AnsID", "").equals(str(from, "AnsID", "-"))) continue;
                    to.addProperty("AnsText", text(str(from, "AnsText", "")));
                    if (from.has("AnsWeight")) to.add("AnsWeight", from.get("AnsWeight"));
                }
            }
            store.touch(a, s);
            last = s;
        }
        return last == null ? reply("Error", "No question sent.") : store.phishing(last, reply("Success"));
    }

    /** Refused once the survey has responses ("ResponseReceived_<count>"). */
    private JsonObject delete(JsonObject request, Store.Account a) {
        String id = str(request, "Zarca_Q_ID", "");
        Store.Survey s = surveyOf(a, id);
        if (s == null) return reply("Failed", "No such question.");
        if (s.responseCount > 0) return reply("ResponseReceived_" + s.responseCount, "The survey has responses.");
        int i = s.indexOf(id);
        Store.Question x = s.questions.remove(i);
        if (i > 0) {
            // Its page break passes to the question before it; removing the last question drops an
            // empty page left behind.
            Store.Question before = s.questions.get(i - 1);
            before.breakAfter = i == s.questions.size() ? x.breakAfter : before.breakAfter || x.breakAfter;
        }
        store.touch(a, s);
        return reply("Success");
    }

    /** A page break after the question of UniqueQNo; the reply is GetSurveyData's for the page after it. */
    private JsonObject pageBreak(JsonObject request, Store.Account a, Store.Survey s) {
        if (s.expired || s.responseCount > 0) return reply("Error", "The survey can no longer change its pages.");
        for (int i = 0; i < s.questions.size(); i++) {
            if (!String.valueOf(s.questions.get(i).uniqueQNo).equals(str(request, "UniqueQNo", ""))) continue;
            s.questions.get(i).breakAfter = true;
            store.touch(a, s);
            return s.surveyData(s.pageOf(i) + 1);
        }
        return reply("Error", "No such question.");
    }
}
