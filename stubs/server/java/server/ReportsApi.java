// Part of the stand-in for the survey API server: reports computed from a survey's stored responses.
package server;

import static server.Store.flag;
import static server.Store.reply;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/** The summary report (GetOmniSurveyDetails: one entry per question with its answer rows, optionally
 * through a filter), text answers page by page, report filters (kept per survey), individual
 * responses, sharing the report and deleting a response. Summary rows use the app's special ids:
 * 777777 the total (sent last), 999999 the skipped, 555555 a score (NPS, CSAT, CES). */
final class ReportsApi {
    /** The app's ConstantValues.LOAD_MORE_PER_PAGE_LIMIT, and the text answers the summary shows. */
    private static final int PAGE = 10, SHOWN = 6;
    private static final int TOTAL = 777777, SKIPPED = 999999, SCORE = 555555;
    private static final String[] ZERO = {"scale", "splitQstn", "GraphType", "Decimal", "colorScheme", "Segment_Q_ID",
            "verbfilter", "RearrangeID", "Orientation", "MaxWordslimit", "sortQstBy"};
    private static final String[] EMPTY = {"Segment_Value_ID", "sortAnsBy", "QuestionsID", "NMax", "FilterWord"};
    private static final String[] NO = {"ExcludeDNA", "is3D", "isReversed", "isRearranged"};
    private static final String[] YES = {"ShowGraph", "ShowTable", "showNoResAnswers"};
    /** Filter conditions by question kind: operator, label, the app's control code. */
    private static final String[][] CHOICE = {{"IS", "Is", "0"}, {"ISNOT", "Is not", "0"}, {"DIDNOTANSWER", "Did not answer", "0"}};
    private static final String[][] RATING = {{"IS", "Is", "0"}, {"GREATERTHAN", "Is greater than", "1"},
            {"LESSTHAN", "Is less than", "1"}, {"BETWEEN", "Is between", "2"}, {"DIDNOTANSWER", "Did not answer", "0"}};
    private static final String[][] RANK = {{"BETWEEN", "Is ranked between", "2"}, {"DIDNOTANSWER", "Did not answer", "0"}};
    private static final String[][] TEXT = {{"CONTAINS", "Contains", "0"}, {"ISANSWERED", "Is answered", "0"},
            {"DIDNOTANSWER", "Did not answer", "0"}};
    private static final String[][] DATE = {{"EQUALTO", "Is on", "1"}, {"LESSTHAN", "Is before", "1"},
            {"GREATERTHAN", "Is after", "1"}, {"BETWEEN", "Is between", "2"}, {"DIDNOTANSWER", "Did not answer", "0"}};
    private static final String[][] NUMBER = {{"GREATERTHAN", "Total is greater than", "1"},
            {"LESSTHAN", "Total is less than", "1"}, {"BETWEEN", "Total is between", "2"},
            {"ISANSWERED", "Is answered", "0"}, {"DIDNOTANSWER", "Did not answer", "0"}};

    private int nextFilterId = 1;

    ReportsApi(SurveyServer server, Store store) {
        // The app sends no filter_id here: the report is unfiltered unless one is named.
        server.on("GetOmniSurveyDetails", r -> store.withSurvey(r, (a, s) -> report(s, s.filters.get(num(r, "filter_id")))));
        server.on("GetOmniOpenEndedMore", r -> store.withSurvey(r, (a, s) -> openEnded(r, s)));
        server.on("GetFilterQuestionsForSurvey", r -> store.withSurvey(r, (a, s) -> filterQuestions(s)));
        server.on("GetConditions", r -> store.withAccount(r, a -> withQuestion(a, r, (s, q) -> conditions(q))));
        server.on("GetAnsOptions", r -> store.withAccount(r, a -> withQuestion(a, r, (s, q) -> ansOptions(q))));
        server.on("ApplyFilter", r -> store.withSurvey(r, (a, s) -> applyFilter(r, s)));
        server.on("ModifyFilter", r -> store.withSurvey(r, (a, s) -> {
            JsonObject f = s.filters.get(num(r, "filter_id"));
            if (f == null) return reply("Error", "No such filter.");
            JsonArray list = new JsonArray();
            list.add(condition(str(f, "cond_opr", ""), str(f, "cond_text", ""), str(f, "cond", "")));
            JsonObject reply = reply("Success");
            reply.add("CategorySurveys", list);
            return reply;
        }));
        server.on("DeleteFilter", r -> store.withSurvey(r, (a, s) -> {
            s.filters.remove(num(r, "filter_id"));
            return report(s, null);
        }));
        server.on("GetIndividualReportDetails_Paging", r -> store.withSurvey(r, (a, s) -> individual(s, num(r, "ResponseNo"))));
        // Records the share (with the EmailID it is for, when sent); the link shows every response.
        server.on("ShareReport", r -> store.withSurvey(r, (a, s) -> {
            JsonObject share = new JsonObject();
            share.addProperty("EmailID", str(r, "EmailID", ""));
            share.addProperty("Date", Store.stamp(System.currentTimeMillis()));
            s.shares.add(share);
            JsonObject reply = reply("Success");
            reply.addProperty("ShareRepLink", s.mainUrl.substring(0, s.mainUrl.length() - s.zarcaId.length() - 2) + "r/" + s.zarcaId);
            return reply;
        }));
        server.on("/r", r -> {
            Store.Survey s = store.survey(str(r, "Path", ""));
            return s == null || s.shares.isEmpty() ? null : sharedPage(s);
        });
        server.on("DeleteResponse", r -> store.withSurvey(r, (a, s) -> {
            if (!s.responses.removeIf(x -> String.valueOf(x.id).equals(str(r, "ResponseID", "").trim()))) {
                return reply("Error", "No such response.");
            }
            s.responseCount--;
            s.lastResponseDate = s.responses.isEmpty() ? "" : s.responses.get(s.responses.size() - 1).date;
            store.stamp(a);
            return reply("Success");
        }));
    }

    private static JsonObject withQuestion(Store.Account a, JsonObject r,
                                           BiFunction<Store.Survey, Store.Question, JsonObject> call) {
        for (Store.Survey s : a.surveys) {
            int i = s.indexOf(str(r, "zarca_q_id", ""));
            if (i >= 0) return call.apply(s, s.questions.get(i));
        }
        return reply("Error", "No such question.");
    }

    /** "demo", "grid", "GQ" (stars), "T", "CS" (allocation), "RK" (ranking), "NPS", "rating" or "choice". */
    private static String kind(Store.Question q) {
        String t = q.type();
        if (flag(q.fields, "isDemo")) return "demo";
        if (q.grid()) return "grid";
        if (t.equals("RS") && rsType(q) == 2) return "NPS";
        if (t.equals("RS") || t.equals("RT")) return "rating";
        return List.of("GQ", "T", "CS", "RK").contains(t) ? t : "choice";
    }

    private static int rsType(Store.Question q) {
        return (int) number(str(q.fields, "RsType", "0"));
    }

    private static int qno(Store.Survey s, int index) {
        return Integer.parseInt(str(s.questionJson(index), "Qno", "0"));
    }

    private static int num(JsonObject o, String key) {
        return (int) number(str(o, key, "0"));
    }

    /** The number in a text, 0 when there is none. */
    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String pct(double n, double of) {
        return fmt(of == 0 ? 0 : 100 * n / of);
    }

    /** A question's answer values in a response: under its id and under id + "_" + option/row/field. */
    private static List<String> values(Store.Question q, Store.Response r) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : r.answers.entrySet()) {
            if (e.getKey().equals(q.id) || e.getKey().startsWith(q.id + "_")) out.addAll(e.getValue());
        }
        return out;
    }

    private static List<String> values(Store.Question q, Store.Response r, String part) {
        return r.answers.getOrDefault(q.id + "_" + part, List.of());
    }

    private static String first(List<String> values) {
        return values.isEmpty() ? "" : values.get(0);
    }

    /** The answer options (AnsDets; 5 stars for GQ) with AnsID and AnsText; rating scale points and
     * stars are labelled by their value, which is also their AnsWeight. */
    private static List<JsonObject> options(Store.Question q) {
        JsonArray dets = q.fields.has("AnsDets") ? q.fields.getAsJsonArray("AnsDets") : new JsonArray();
        boolean stars = q.type().equals("GQ"), scale = q.type().equals("RS");
        int min = (int) number(str(q.fields, "RsMin", "1"));
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < (stars ? 5 : dets.size()); i++) {
            JsonObject o = stars ? new JsonObject() : dets.get(i).getAsJsonObject().deepCopy();
            String text = str(o, "AnsText", ""), value = String.valueOf(stars ? i + 1 : min + i);
            if (!o.has("AnsID")) o.addProperty("AnsID", String.valueOf(i + 1));
            if (stars || scale) {
                o.addProperty("AnsText", text.isEmpty() ? value : value + " - " + text);
                o.addProperty("AnsWeight", value);
            } else if (text.isEmpty()) {
                o.addProperty("AnsText", "Option " + (i + 1));
            }
            list.add(o);
        }
        return list;
    }

    private static int id(JsonObject option) {
        return (int) number(str(option, "AnsID", "0"));
    }

    private static JsonObject row(int id, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Value_id", id);
        o.addProperty("Value_Text", text);
        return o;
    }

    private static JsonObject counted(JsonObject row, int n, int answered, int total) {
        row.addProperty("anscount", n);
        row.addProperty("PerCentage", pct(n, answered));
        row.addProperty("PerCentageWithDNA", pct(n, total));
        return row;
    }

    /** Per option its count, its percentage of the answered and of all responses; a Skipped row when
     * some did not answer; the Total row (count of those who answered; the percentages hold the sum
     * of the counts above it, which the app shows as the total). */
    private static JsonArray choiceRows(List<JsonObject> options, List<List<String>> answers) {
        int total = answers.size(), answered = (int) answers.stream().filter(v -> !v.isEmpty()).count();
        int sum = total - answered;
        JsonArray rows = new JsonArray();
        for (JsonObject o : options) {
            int n = (int) answers.stream().filter(v -> v.contains(str(o, "AnsID", ""))).count();
            sum += n;
            rows.add(counted(row(id(o), str(o, "AnsText", "")), n, answered, total));
        }
        if (answered < total) rows.add(counted(row(SKIPPED, "Skipped"), total - answered, total, total));
        JsonObject t = counted(row(TOTAL, "Total"), answered, 1, 1);
        t.addProperty("PerCentage", String.valueOf(sum));
        t.addProperty("PerCentageWithDNA", String.valueOf(sum));
        rows.add(t);
        return rows;
    }

    /** Choice rows with each option's weight; the Total row counts every response and carries the
     * weighted score; CSAT (rs_type 3: share of the top two points) and CES (4: average) add a score row. */
    private static JsonArray ratingRows(Store.Question q, List<List<String>> answers) {
        List<JsonObject> options = options(q);
        JsonArray rows = choiceRows(options, answers);
        double weighted = 0;
        int answered = 0, top = 0;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            int n = row.get("anscount").getAsInt();
            String weight = i < options.size() ? str(options.get(i), "AnsWeight", "") : "";
            row.addProperty("weight", weight);
            if (i >= options.size()) continue;
            weighted += n * number(weight);
            answered += n;
            top += i >= options.size() - 2 ? n : 0;
        }
        JsonObject total = rows.remove(rows.size() - 1).getAsJsonObject();
        int rs = rsType(q);
        if (q.type().equals("RS") && (rs == 3 || rs == 4)) {
            double score = answered == 0 ? 0 : rs == 3 ? 100.0 * top / answered : weighted / answered;
            JsonObject row = counted(row(SCORE, rs == 3 ? "CSAT score" : "CES score"), 0, 1, 1);
            row.addProperty("PerCentage", fmt(score));
            row.addProperty("PerCentageWithDNA", fmt(score));
            row.addProperty("weight", "");
            rows.add(row);
        }
        total.addProperty("anscount", answers.size());
        total.addProperty("totalweight", answered == 0 ? 0 : Math.round(100 * weighted / answered) / 100.0);
        rows.add(total);
        return rows;
    }

    /** Choice rows of the scale points, then the score row (promoters 9-10 less detractors 0-6, in
     * percent of the answered) before the Total row. */
    private static JsonArray npsRows(Store.Question q, List<List<String>> answers) {
        List<JsonObject> options = options(q);
        JsonArray rows = choiceRows(options, answers);
        int answered = 0, net = 0;
        for (int i = 0; i < options.size(); i++) {
            int n = rows.get(i).getAsJsonObject().get("anscount").getAsInt();
            double point = number(str(options.get(i), "AnsWeight", ""));
            answered += n;
            net += point >= 9 ? n : point <= 6 ? -n : 0;
        }
        JsonElement total = rows.remove(rows.size() - 1);
        JsonObject score = counted(row(SCORE, "Net Promoter Score"), 0, 1, 1);
        score.addProperty("PerCentage", pct(net, answered));
        rows.add(score);
        rows.add(total);
        return rows;
    }

    /** Per option its score (each respondent gives rank 1 of k options k points, rank k 1 point), its
     * share of all points and its overall rank; Skipped; the Total row's score counts the answered. */
    private static JsonArray rankingRows(Store.Question q, List<Store.Response> rs) {
        List<JsonObject> options = options(q);
        int k = options.size(), answered = 0, all = 0;
        int[] scores = new int[k];
        for (Store.Response r : rs) {
            answered += values(q, r).isEmpty() ? 0 : 1;
            for (int i = 0; i < k; i++) {
                int rank = (int) number(first(values(q, r, str(options.get(i), "AnsID", ""))));
                scores[i] += rank >= 1 && rank <= k ? k - rank + 1 : 0;
            }
        }
        for (int score : scores) all += score;
        JsonArray rows = new JsonArray();
        for (int i = 0; i < k; i++) {
            int score = scores[i];
            rows.add(ranked(row(id(options.get(i)), str(options.get(i), "AnsText", "")), pct(score, all), score,
                    1 + (int) Arrays.stream(scores).filter(x -> x > score).count()));
        }
        if (answered < rs.size()) rows.add(ranked(row(SKIPPED, "Skipped"), "0", rs.size() - answered, 0));
        rows.add(ranked(row(TOTAL, "Total"), "0", answered, 0));
        return rows;
    }

    private static JsonObject ranked(JsonObject row, String percentage, int score, int rank) {
        row.addProperty("percentage", percentage);
        row.addProperty("score", score);
        row.addProperty("weighted_rank", rank);
        return row;
    }

    /** Per option the sum, minimum, maximum and standard deviation of what the answered allocated to
     * it; Skipped; the Total row with the number answered as PerCentage (the app's divisor for the
     * averages) and the sum of all allocations as PerCentageWithDNA. */
    private static JsonArray allocationRows(Store.Question q, List<Store.Response> rs) {
        List<Store.Response> answered = rs.stream().filter(r -> !values(q, r).isEmpty()).collect(Collectors.toList());
        double all = answered.stream().mapToDouble(r -> values(q, r).stream().mapToDouble(ReportsApi::number).sum()).sum();
        JsonArray rows = new JsonArray();
        for (JsonObject o : options(q)) {
            double[] v = answered.stream().mapToDouble(r -> number(first(values(q, r, str(o, "AnsID", ""))))).toArray();
            double sum = Arrays.stream(v).sum(), mean = v.length == 0 ? 0 : sum / v.length;
            double var = Arrays.stream(v).map(x -> (x - mean) * (x - mean)).sum() / Math.max(1, v.length);
            rows.add(allocated(row(id(o), str(o, "AnsText", "")), sum, pct(sum, all),
                    Arrays.stream(v).min().orElse(0), Arrays.stream(v).max().orElse(0), Math.sqrt(var)));
        }
        if (answered.size() < rs.size()) rows.add(allocated(row(SKIPPED, "Skipped"), rs.size() - answered.size(), "0", 0, 0, 0));
        JsonObject total = allocated(row(TOTAL, "Total"), all, String.valueOf(answered.size()), 0, 0, 0);
        total.addProperty("PerCentageWithDNA", fmt(all));
        rows.add(total);
        return rows;
    }

    private static JsonObject allocated(JsonObject row, double sum, String percentage, double min, double max, double stdev) {
        row.addProperty("anscount", sum);
        row.addProperty("PerCentage", percentage);
        row.addProperty("PerCentageWithDNA", percentage);
        row.addProperty("minans", min);
        row.addProperty("maxans", max);
        row.addProperty("ansSTDEV", Math.round(stdev * 100) / 100.0);
        return row;
    }

    /** The text answers, each {responsesrno, AnswerText, TotalResponse} (responsesrno = the response's
     * place from 1); for demographics one array per response with a {.., qtext} item per field. */
    private static List<JsonElement> texts(Store.Survey s, Store.Question q, List<Store.Response> rs) {
        List<JsonObject> items = new ArrayList<>();
        List<JsonElement> out = new ArrayList<>();
        for (Store.Response r : rs) {
            List<String> v = values(q, r);
            if (v.isEmpty()) continue;
            int no = s.responses.indexOf(r) + 1;
            if (!flag(q.fields, "isDemo")) {
                out.add(text(items, no, null, String.join(", ", v)));
                continue;
            }
            JsonArray fields = new JsonArray();
            for (JsonElement e : q.fields.getAsJsonArray("DemoSubQTitle")) {
                JsonObject f = e.getAsJsonObject();
                fields.add(text(items, no, str(f, "demoTitle", ""), String.join(", ", values(q, r, str(f, "demoID", "")))));
            }
            out.add(fields);
        }
        for (JsonObject o : items) o.addProperty("TotalResponse", out.size());
        return out;
    }

    private static JsonObject text(List<JsonObject> items, int no, String field, String answer) {
        JsonObject o = new JsonObject();
        o.addProperty("responsesrno", no);
        if (field != null) o.addProperty("qtext", field);
        o.addProperty("AnswerText", answer);
        items.add(o);
        return o;
    }

    /** The 50 most frequent words (over 3 letters) of the text answers, as {name, weight}. */
    private static JsonArray wordCloud(List<JsonElement> texts) {
        Map<String, Integer> words = new HashMap<>();
        for (JsonElement e : texts) {
            for (String w : str(e.getAsJsonObject(), "AnswerText", "").toLowerCase(Locale.US).split("[^\\p{L}\\p{N}']+")) {
                if (w.length() > 3) words.merge(w, 1, Integer::sum);
            }
        }
        JsonArray cloud = new JsonArray();
        words.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()
                .thenComparing(Map.Entry.comparingByKey())).limit(50).forEach(w -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", w.getKey());
                    o.addProperty("weight", w.getValue());
                    cloud.add(o);
                });
        return cloud;
    }

    private static List<Store.Response> responses(Store.Survey s, JsonObject filter) {
        return s.responses.stream().filter(r -> filter == null || matches(s, filter, r)).collect(Collectors.toList());
    }

    /** Whether a response meets a filter's condition: choices by AnsID (IS: any of ans_ids, ISNOT:
     * none), comparisons of ans_from/ans_to with the chosen AnsID (scale order), the allocated total,
     * the date (the app's d/M/yyyy) or, for rankings, the rank given to option ans_ids. */
    private static boolean matches(Store.Survey s, JsonObject f, Store.Response r) {
        int i = s.indexOf(str(f, "zarca_q_id", ""));
        if (i < 0) return true;
        Store.Question q = s.questions.get(i);
        List<String> v = values(q, r);
        String op = str(f, "cond_opr", "").toUpperCase(Locale.US), ids = str(f, "ans_ids", "").trim();
        if (op.equals("DIDNOTANSWER") || v.isEmpty()) return op.equals("DIDNOTANSWER") && v.isEmpty();
        boolean dates = q.type().equals("T");
        double x = q.type().equals("RK") ? number(first(values(q, r, ids))) : dates
                ? day(v.get(0), str(q.fields, "QSubtype", "").equals("2") ? "d/M/yyyy" : "M/d/yyyy")
                : q.type().equals("CS") ? v.stream().mapToDouble(ReportsApi::number).sum() : number(v.get(0));
        String from = str(f, "ans_from", ""), to = str(f, "ans_to", "");
        double a = dates ? day(from, "d/M/yyyy") : number(from), b = to.isEmpty() ? a : dates ? day(to, "d/M/yyyy") : number(to);
        switch (op) {
            case "IS": return v.stream().anyMatch(Arrays.asList(ids.split("\\s*,\\s*"))::contains);
            case "ISNOT": return v.stream().noneMatch(Arrays.asList(ids.split("\\s*,\\s*"))::contains);
            case "CONTAINS": return String.join(" ", v).toLowerCase(Locale.US).contains(from.trim().toLowerCase(Locale.US));
            case "EQUALTO": return x == a;
            case "GREATERTHAN": return x > a;
            case "LESSTHAN": return x < a;
            case "BETWEEN": return x >= Math.min(a, b) && x <= Math.max(a, b);
            default: return true;
        }
    }

    private static double day(String text, String pattern) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern)).toEpochDay();
        } catch (DateTimeParseException e) {
            return Double.NaN;
        }
    }

    /** Data: {Question: {the question's keys, then SubQuestions (grid rows; a star rating as its one
     * row) or Answers and WordCloudData}} per question, descriptive texts left out. */
    private static JsonObject report(Store.Survey s, JsonObject filter) {
        List<Store.Response> rs = responses(s, filter);
        JsonArray data = new JsonArray();
        for (int i = 0; i < s.questions.size(); i++) {
            Store.Question q = s.questions.get(i);
            if (q.comment()) continue;
            String kind = kind(q), title = str(q.fields, "QTitle", "");
            int qno = qno(s, i);
            JsonObject o = new JsonObject();
            o.addProperty("zarca_q_id", Integer.parseInt(q.id));
            o.addProperty("qno", qno);
            o.addProperty("group_no", kind.equals("grid") ? qno : 0);
            o.addProperty("ismulti", q.type().equals("C") || q.type().equals("GC"));
            o.addProperty("qtype", kind.equals("demo") ? "T" : q.type());
            o.addProperty("qsubtype", kind.equals("demo") ? 0 : (int) number(str(q.fields, "QSubtype", "0")));
            o.addProperty("qtitle", title);
            o.addProperty("rs_type", rsType(q));
            o.addProperty("filterID", filter == null ? 0 : filter.get("filterID").getAsInt());
            o.addProperty("filterName", filter == null ? "" : str(filter, "filterName", ""));
            o.addProperty("demographicFieldId", kind.equals("demo") ? 1 : 0);
            for (String k : ZERO) o.addProperty(k, 0);
            for (String k : EMPTY) o.addProperty(k, "");
            for (String k : NO) o.addProperty(k, false);
            for (String k : YES) o.addProperty(k, true);
            if (kind.equals("grid") || kind.equals("GQ")) {
                JsonArray rows = kind.equals("GQ") ? new JsonArray() : q.fields.getAsJsonArray("SubQTitle"), subs = new JsonArray();
                if (kind.equals("GQ")) rows.add(title);
                for (int k = 0; k < rows.size(); k++) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("zarca_q_id", Integer.parseInt(q.id));
                    sub.addProperty("qno", qno);
                    sub.addProperty("qtitle", rows.get(k).getAsString());
                    sub.addProperty("sub_qno", k + 1);
                    sub.addProperty("qtype", q.type());
                    List<List<String>> answers = new ArrayList<>();
                    for (Store.Response r : rs) answers.add(kind.equals("GQ") ? values(q, r) : values(q, r, String.valueOf(k + 1)));
                    sub.add("Answers", kind.equals("GQ") ? ratingRows(q, answers) : choiceRows(options(q), answers));
                    sub.add("WordCloudData", new JsonArray());
                    subs.add(sub);
                }
                o.add("SubQuestions", subs);
            } else if (kind.equals("T") || kind.equals("demo")) {
                List<JsonElement> texts = texts(s, q, rs);
                JsonArray shown = new JsonArray();
                texts.stream().limit(SHOWN).forEach(shown::add);
                o.add("Answers", shown);
                o.add("WordCloudData", kind.equals("T") ? wordCloud(texts) : new JsonArray());
            } else {
                List<List<String>> answers = rs.stream().map(r -> values(q, r)).collect(Collectors.toList());
                o.add("Answers", kind.equals("CS") ? allocationRows(q, rs) : kind.equals("RK") ? rankingRows(q, rs)
                        : kind.equals("NPS") ? npsRows(q, answers) : kind.equals("rating") ? ratingRows(q, answers)
                        : choiceRows(options(q), answers));
                o.add("WordCloudData", new JsonArray());
            }
            JsonObject item = new JsonObject();
            item.add("Question", o);
            data.add(item);
        }
        JsonObject r = reply("Success");
        r.add("Data", data);
        return r;
    }

    /** Data: page pageNo (from 1) of the question's text answers, through the filter filter_id. */
    private static JsonObject openEnded(JsonObject request, Store.Survey s) {
        int i = s.indexOf(str(request, "zarca_q_id", ""));
        if (i < 0) return reply("Error", "No such question.");
        List<JsonElement> texts = texts(s, s.questions.get(i), responses(s, s.filters.get(num(request, "filter_id"))));
        JsonArray data = new JsonArray();
        texts.stream().skip((long) (Math.max(1, num(request, "pageNo")) - 1) * PAGE).limit(PAGE).forEach(data::add);
        JsonObject r = reply("Success");
        r.add("Data", data);
        return r;
    }

    /** FilterQuestions: a "Select question" placeholder, then each question that can be filtered on
     * (a ranking once per option, its AnsID as value_id; attachments left out). */
    private static JsonObject filterQuestions(Store.Survey s) {
        JsonArray list = new JsonArray();
        JsonObject placeholder = new JsonObject();
        placeholder.addProperty("qtitle", "Select question");
        list.add(placeholder);
        for (int i = 0; i < s.questions.size(); i++) {
            Store.Question q = s.questions.get(i);
            String kind = kind(q), title = str(q.fields, "QTitle", "");
            if (q.comment() || kind.equals("T") && str(q.fields, "QSubtype", "").equals("3")) continue;
            int qno = qno(s, i), count = (int) s.responses.stream().filter(r -> !values(q, r).isEmpty()).count();
            for (JsonObject option : kind.equals("RK") ? options(q) : List.of(new JsonObject())) {
                JsonObject o = new JsonObject();
                o.addProperty("qCount", count);
                o.addProperty("zarca_q_id", Long.parseLong(q.id));
                o.addProperty("qno", qno);
                o.addProperty("sub_qno", 0);
                o.addProperty("value_id", id(option));
                o.addProperty("qtitle", "Q" + qno + ". " + title + (option.has("AnsText") ? " - " + str(option, "AnsText", "") : ""));
                o.addProperty("fullqtitle", title);
                o.addProperty("qtype", kind.equals("demo") ? "T" : q.type());
                o.addProperty("qsubtype", kind.equals("demo") ? 0 : (int) number(str(q.fields, "QSubtype", "0")));
                o.addProperty("RS_Type", rsType(q));
                list.add(o);
            }
        }
        JsonObject r = reply("Success");
        r.add("FilterQuestions", list);
        return r;
    }

    private static JsonObject condition(String value, String text, String cond) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("value_text", text);
        o.addProperty("cond", cond);
        return o;
    }

    /** Conditions: a "Set condition" placeholder, then the operators of the question's kind. */
    private static JsonObject conditions(Store.Question q) {
        String kind = kind(q), sub = str(q.fields, "QSubtype", "");
        String[][] list = kind.equals("choice") || kind.equals("grid") ? CHOICE : kind.equals("RK") ? RANK
                : kind.equals("CS") ? NUMBER : kind.equals("T") && (sub.equals("1") || sub.equals("2")) ? DATE
                : kind.equals("T") || kind.equals("demo") ? TEXT : RATING;
        JsonArray conditions = new JsonArray();
        conditions.add(condition("", "Set condition", ""));
        for (String[] c : list) conditions.add(condition(c[0], c[1], c[2]));
        JsonObject r = reply("Success");
        r.add("Conditions", conditions);
        return r;
    }

    /** AnsOptions: the options to pick (a ranking's ranks 1..k; none for texts and allocations). */
    private static JsonObject ansOptions(Store.Question q) {
        String kind = kind(q);
        JsonArray list = new JsonArray();
        List<JsonObject> options = List.of("T", "demo", "CS").contains(kind) ? List.of() : options(q);
        for (int i = 0; i < options.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("Value_id", kind.equals("RK") ? i + 1 : id(options.get(i)));
            o.addProperty("Value_text", kind.equals("RK") ? "Rank " + (i + 1) : str(options.get(i), "AnsText", ""));
            o.addProperty("zarca_q_id", Integer.parseInt(q.id));
            o.addProperty("weight", str(options.get(i), "AnsWeight", ""));
            list.add(o);
        }
        JsonObject r = reply("Success");
        r.add("AnsOptions", list);
        return r;
    }

    /** Keeps the first condition of AllFilterCondData as filter filter_id ("0" = a new filter) and
     * answers with the report through it. */
    private JsonObject applyFilter(JsonObject request, Store.Survey s) {
        JsonElement sent = request.get("AllFilterCondData");
        JsonArray conditions = sent == null ? new JsonArray()
                : sent.isJsonArray() ? sent.getAsJsonArray() : new JsonParser().parse(sent.getAsString()).getAsJsonArray();
        if (conditions.size() == 0) return reply("Error", "No filter condition sent.");
        JsonObject f = conditions.get(0).getAsJsonObject();
        if (s.indexOf(str(f, "zarca_q_id", "")) < 0) return reply("Error", "No such question.");
        int id = num(request, "filter_id");
        if (!s.filters.containsKey(id)) id = nextFilterId++;
        f.addProperty("filterID", id);
        f.addProperty("filterName", (str(f, "qstn_text", "") + " " + str(f, "cond_text", "") + " " + str(f, "ans_text", "")).trim());
        s.filters.put(id, f);
        return report(s, f);
    }

    /** Response no (from 1): its date, address and QuesDets, each question's answer as AnsDets
     * (chosen options; allocations and ranks as AnsValue; texts); grids and demographics as groups
     * with a QuesDets item per row or field. */
    private static JsonObject individual(Store.Survey s, int no) {
        if (no < 1 || no > s.responses.size()) return reply("NoResponse", "There is no response " + no + ".");
        Store.Response x = s.responses.get(no - 1);
        JsonArray dets = new JsonArray();
        for (int i = 0; i < s.questions.size(); i++) {
            Store.Question q = s.questions.get(i);
            if (q.comment()) continue;
            boolean demo = flag(q.fields, "isDemo");
            JsonObject o = new JsonObject();
            o.addProperty("QTitle", str(q.fields, "QTitle", ""));
            o.addProperty("Qno", qno(s, i));
            if (demo || q.grid()) {
                JsonArray rows = q.fields.getAsJsonArray(demo ? "DemoSubQTitle" : "SubQTitle"), subs = new JsonArray();
                for (int k = 0; k < rows.size(); k++) {
                    JsonObject sub = new JsonObject();
                    if (demo) sub.addProperty("QDemoGraphicFieldID", k + 1);
                    sub.addProperty("QGroupNo", qno(s, i));
                    sub.addProperty("QTitle", demo ? str(rows.get(k).getAsJsonObject(), "demoTitle", "") : rows.get(k).getAsString());
                    sub.addProperty("Qno", qno(s, i));
                    sub.addProperty("Qtype", demo ? "T" : q.type());
                    sub.addProperty("SubQNo", k + 1);
                    sub.addProperty("Zarca_Q_ID", Integer.parseInt(q.id));
                    String part = demo ? str(rows.get(k).getAsJsonObject(), "demoID", "") : String.valueOf(k + 1);
                    sub.add("AnsDets", ansDets(q, x, values(q, x, part), demo));
                    subs.add(sub);
                }
                o.addProperty("QGroupNo", qno(s, i));
                o.add("QuesDets", subs);
            } else {
                o.addProperty("Qtype", q.type());
                o.addProperty("Zarca_Q_ID", Integer.parseInt(q.id));
                o.add("AnsDets", ansDets(q, x, values(q, x), q.type().equals("T")));
            }
            dets.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("IPAddress", x.address);
        d.addProperty("ResponseDate", new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date(x.time)));
        d.addProperty("ResponseNo", String.valueOf(no));
        d.addProperty("ResponseID", String.valueOf(x.id));
        d.add("QuesDets", dets);
        JsonArray data = new JsonArray();
        data.add(d);
        JsonObject r = reply("Success");
        r.add("Data", data);
        return r;
    }

    private static JsonArray ansDets(Store.Question q, Store.Response r, List<String> values, boolean text) {
        JsonArray out = new JsonArray();
        List<JsonObject> options = text ? List.of() : options(q);
        boolean perOption = q.type().equals("CS") || q.type().equals("RK");
        if (q.type().equals("RK")) {
            options.sort(Comparator.comparingDouble(o -> number(first(values(q, r, str(o, "AnsID", ""))))));
        }
        for (String v : text ? values : List.<String>of()) out.add(det(null, v, "", ""));
        for (JsonObject o : options) {
            String id = str(o, "AnsID", ""), value = perOption ? first(values(q, r, id)) : "";
            if (perOption ? value.isEmpty() : !values.contains(id)) continue;
            out.add(det(id(o), str(o, "AnsText", ""), value, q.type().equals("RT") ? str(o, "AnsWeight", "") : ""));
        }
        return out;
    }

    private static JsonObject det(Integer id, String text, String value, String weight) {
        JsonObject o = new JsonObject();
        if (id != null) o.addProperty("AnsID", id);
        o.addProperty("AnsText", text);
        o.addProperty("AnsValue", value);
        o.addProperty("AnsWeight", weight);
        return o;
    }

    /** The shared report's page: every response with its answers. */
    private static String sharedPage(Store.Survey s) {
        StringBuilder b = new StringBuilder("<p>").append(s.responses.size()).append(" responses</p>\n");
        for (int n = 1; n <= s.responses.size(); n++) {
            JsonObject d = individual(s, n).getAsJsonArray("Data").get(0).getAsJsonObject();
            b.append("<h2>Response ").append(n).append(" (").append(str(d, "ResponseDate", "")).append(")</h2>\n<ul>\n");
            for (JsonElement e : d.getAsJsonArray("QuesDets")) {
                JsonObject q = e.getAsJsonObject();
                for (JsonElement x : q.has("QuesDets") ? q.getAsJsonArray("QuesDets") : List.of(q)) {
                    JsonObject a = x.getAsJsonObject();
                    List<String> answers = new ArrayList<>();
                    for (JsonElement det : a.getAsJsonArray("AnsDets")) {
                        String value = str(det.getAsJsonObject(), "AnsValue", "");
                        answers.add(str(det.getAsJsonObject(), "AnsText", "") + (value.isEmpty() ? "" : ": " + value));
                    }
                    String title = (a == q ? "" : str(q, "QTitle", "") + " - ") + str(a, "QTitle", "");
                    b.append("<li>Q").append(str(q, "Qno", "")).append(". ").append(RespondentApi.esc(title)).append(": ")
                            .append(RespondentApi.esc(String.join(", ", answers))).append("</li>\n");
                }
            }
            b.append("</ul>\n");
        }
        return RespondentApi.html("Responses: " + s.title, b.toString());
    }
}
