// Part of the stand-in for the survey API server: the respondents' side. A survey's MainURL
// (/s/<ZarcaID>) shows its questions as a plain HTML form and stores a POST of answers (form or
// JSON) as one response; its PreviewURL (/p/<ZarcaID>) shows the same page without taking answers.
package server;

import static server.Store.flag;
import static server.Store.reply;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RespondentApi {
    private final Store store;

    RespondentApi(SurveyServer server, Store store) {
        this.store = store;
        server.on("/s", this::respond);
        server.on("/p", r -> {
            Store.Survey s = store.survey(str(r, "Path", ""));
            return s == null ? null : page(s, false, "");
        });
    }

    /** GET: the form. POST: answers by question id (choice answers by AnsID, several for check
     * boxes), or by question id + "_" + AnsID / demoID / row number for per-option values. A JSON
     * POST gets a JSON reply (Status "Success" with ResponseCount, or "Closed" / "Error"). */
    private Object respond(JsonObject request) {
        Store.Survey s = store.survey(str(request, "Path", ""));
        Store.Account owner = s == null ? null : store.owner(s);
        if (owner == null) return null;
        boolean json = str(request, "ContentType", "").startsWith("application/json");
        int responses = 0;
        for (Store.Survey x : owner.surveys) responses += x.responseCount;
        String closed = !s.active ? "This survey is not open yet." : s.expired ? "This survey is closed."
                : responses >= owner.state.get("ResponseLimit").getAsInt() ? "This survey takes no more responses." : null;
        if (closed != null) return json ? reply("Closed", closed) : html(s.title, "<p>" + closed + "</p>");
        if (!str(request, "Method", "").equals("POST")) return page(s, true, "");
        Map<String, List<String>> answers = new LinkedHashMap<>();
        for (Store.Question q : s.questions) {
            for (Map.Entry<String, JsonElement> e : request.entrySet()) {
                if (!e.getKey().equals(q.id) && !e.getKey().startsWith(q.id + "_")) continue;
                List<String> values = new ArrayList<>();
                boolean choice = e.getKey().equals(q.id) && isChoice(q);
                for (JsonElement v : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : single(e.getValue())) {
                    String value = v.getAsString().trim();
                    if (!value.isEmpty() && (!choice || ansIds(q).contains(value))) values.add(value);
                }
                if (!values.isEmpty()) answers.put(e.getKey(), values);
            }
            boolean answered = answers.keySet().stream().anyMatch(k -> k.equals(q.id) || k.startsWith(q.id + "_"));
            if (flag(q.fields, "isMandatory") && !q.comment() && !answered) {
                String message = "Please answer " + label(s, q) + ".";
                return json ? reply("Error", message) : page(s, true, message);
            }
        }
        s.addResponse(System.currentTimeMillis(), str(request, "Address", ""), answers);
        store.stamp(owner);
        if (json) {
            JsonObject r = reply("Success");
            r.addProperty("ResponseCount", s.responseCount);
            return r;
        }
        String redirect = s.redirectUrl.isEmpty() ? "" : "<p><a href=\"" + esc(s.redirectUrl) + "\">Continue</a></p>";
        return html(s.title, "<p>" + esc(s.thankYouMsg) + "</p>" + redirect);
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static boolean isChoice(Store.Question q) {
        return List.of("R", "C", "L", "RS", "RT").contains(str(q.fields, "Qtype", "").toUpperCase());
    }

    private static List<String> ansIds(Store.Question q) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : q.fields.getAsJsonArray("AnsDets")) ids.add(str(e.getAsJsonObject(), "AnsID", ""));
        return ids;
    }

    private static String label(Store.Survey s, Store.Question q) {
        JsonObject o = s.questionJson(s.indexOf(q.id));
        return (q.comment() ? "Text " : "Question ") + str(o, "Qno", "");
    }

    /** The form: one fieldset per question, "Page n" headings when questions share pages. */
    private static String page(Store.Survey s, boolean open, String error) {
        StringBuilder b = new StringBuilder();
        if (!s.logoUrl.isEmpty()) b.append("<p><img src=\"").append(esc(s.logoUrl)).append("\" alt=\"logo\"></p>");
        if (!error.isEmpty()) b.append("<p><strong>").append(esc(error)).append("</strong></p>");
        boolean files = s.questions.stream()
                .anyMatch(q -> str(q.fields, "Qtype", "").equals("T") && str(q.fields, "QSubtype", "").equals("3"));
        b.append("<form method=\"post\"").append(files ? " enctype=\"multipart/form-data\"" : "").append(">\n");
        for (int i = 0; i < s.questions.size(); i++) {
            if (s.multiQOnPage && (i == 0 || s.questions.get(i - 1).breakAfter)) {
                b.append("<h2>Page ").append(s.pageOf(i)).append("</h2>\n");
            }
            question(b, s, s.questions.get(i));
        }
        b.append(open ? "<p><button type=\"submit\">Submit</button></p>" : "<p><em>Preview</em></p>").append("</form>");
        return html(s.title, b.toString());
    }

    private static void question(StringBuilder b, Store.Survey s, Store.Question q) {
        JsonObject f = q.fields;
        String type = str(f, "Qtype", "").toUpperCase(), sub = str(f, "QSubtype", ""), id = q.id;
        b.append("<fieldset><legend>").append(label(s, q)).append(flag(f, "isMandatory") && !q.comment() ? " *" : "")
                .append("</legend><p>").append(esc(str(f, "QTitle", ""))).append("</p>\n");
        JsonArray dets = f.getAsJsonArray("AnsDets");
        if (flag(f, "isDemo")) {
            for (JsonElement e : f.getAsJsonArray("DemoSubQTitle")) {
                JsonObject field = e.getAsJsonObject();
                input(b, str(field, "demoTitle", ""), "text", id + "_" + str(field, "demoID", ""));
            }
        } else if (type.equals("CM")) {
            if (sub.equals("1")) b.append("<p>").append(esc(str(f, "ErrorMsg", ""))).append("</p>");
        } else if (type.equals("T") && sub.equals("3")) {
            JsonArray rows = f.getAsJsonArray("SubQTitle");
            for (int k = 0; k < rows.size(); k++) input(b, rows.get(k).getAsString(), "file", id + "_" + (k + 1));
        } else if (type.equals("L")) {
            b.append("<select name=\"").append(id).append("\"><option value=\"\"></option>");
            for (JsonElement e : dets) {
                JsonObject o = e.getAsJsonObject();
                b.append("<option value=\"").append(esc(str(o, "AnsID", ""))).append("\">")
                        .append(esc(str(o, "AnsText", ""))).append("</option>");
            }
            b.append("</select>\n");
        } else if (type.equals("CS") || type.equals("RK")) {
            for (JsonElement e : dets) {
                JsonObject o = e.getAsJsonObject();
                input(b, str(o, "AnsText", ""), "number", id + "_" + str(o, "AnsID", ""));
            }
        } else if (q.grid()) {
            JsonArray rows = f.getAsJsonArray("SubQTitle");
            for (int k = 0; k < rows.size(); k++) {
                b.append("<p>").append(esc(rows.get(k).getAsString())).append("</p>\n");
                for (JsonElement e : dets) {
                    JsonObject o = e.getAsJsonObject();
                    choice(b, type.equals("GC") ? "checkbox" : "radio", id + "_" + (k + 1), str(o, "AnsID", ""),
                            str(o, "AnsText", ""), "");
                }
            }
        } else if (type.equals("GQ")) {
            for (int k = 1; k <= 5; k++) choice(b, "radio", id, String.valueOf(k), String.valueOf(k), "");
        } else if (isChoice(q)) {
            int k = Integer.parseInt(str(f, "RsMin", "0"));
            for (JsonElement e : dets) {
                JsonObject o = e.getAsJsonObject();
                String text = str(o, "AnsText", "");
                choice(b, type.equals("C") ? "checkbox" : "radio", id, str(o, "AnsID", ""),
                        text.isEmpty() && type.equals("RS") ? String.valueOf(k) : text, str(o, "ImageURL", ""));
                k++;
            }
        } else {
            input(b, sub.equals("1") ? "MM/DD/YYYY" : sub.equals("2") ? "DD/MM/YYYY" : "", "text", id);
        }
        b.append("</fieldset>\n");
    }

    private static void input(StringBuilder b, String label, String type, String name) {
        b.append("<p><label>").append(esc(label)).append(" <input type=\"").append(type).append("\" name=\"")
                .append(name).append("\"></label></p>\n");
    }

    private static void choice(StringBuilder b, String type, String name, String value, String label, String image) {
        b.append("<p><label><input type=\"").append(type).append("\" name=\"").append(name).append("\" value=\"")
                .append(esc(value)).append("\"> ").append(esc(label))
                .append(image.isEmpty() ? "" : " <img src=\"" + esc(image) + "\" alt=\"\">").append("</label></p>\n");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>\n<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "<br>");
    }
}
