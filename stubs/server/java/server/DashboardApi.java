// Stand-in for the survey API server, used by tests and the device console: the dashboard's
// survey lists (app or web surveys of the session's account), search, the web folders, publish
// requests to the workflow manager and the account's survey counts.
package server;

import static server.Store.reply;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DashboardApi {
    DashboardApi(SurveyServer server, Store store) {
        server.on("GetDashboardData", r -> store.withAccount(r, a -> dashboard(r, a)));
        server.on("AdditionalInformation", r -> store.withAccount(r, this::additionalInformation));
        server.on("SearchSurveys", r -> store.withAccount(r, a -> search(r, a)));
        server.on("GetFolders", r -> store.withAccount(r, a -> {
            JsonObject reply = reply("Success");
            reply.add("FolderList", a.webFolders);
            return reply;
        }));
        // A survey whose sharing needs approval (ShowWorkFlowMsg) records the request; it stays
        // unshared until the manager (not part of this stand-in) shares it.
        server.on("SendWorkFlowManagerRequest", r -> store.withSurvey(r, (a, s) -> {
            if (!s.showWorkFlowMsg) return reply("Error", "This survey can be shared without approval.");
            JsonObject request = r.deepCopy();
            request.remove("AccessToken");
            request.addProperty("Date", Store.stamp(System.currentTimeMillis()));
            s.workflowRequests.add(request);
            return reply("Success", "Your request to share \"" + s.title + "\" has been sent to your workflow manager.");
        }));
    }

    /** IsMobileSurvey picks app or web surveys; FolderNo (-1 = any), SurveyStatus and, for web
     * surveys, SurveyCategory ("" = any, else IDs joined by ", ") filter them. Every match is sent,
     * newest first, whatever ViewAllSurveys says: the app itself shows the first four without it. */
    private JsonObject dashboard(JsonObject request, Store.Account a) {
        boolean mobile = Store.flag(request, "IsMobileSurvey");
        int folderNo = Integer.parseInt(str(request, "FolderNo", "-1"));
        List<String> statuses = ids(str(request, "SurveyStatus", ""));
        List<String> categories = mobile ? List.of() : ids(str(request, "SurveyCategory", ""));
        JsonArray data = new JsonArray();
        for (Store.Survey s : a.surveys) {
            if (s.mobile == mobile && (mobile || folderNo < 0 || s.folderNo == folderNo)
                    && (statuses.isEmpty() || statuses.contains(s.status()))
                    && (categories.isEmpty() || categories.contains(s.category))) {
                data.add(s.toJson());
            }
        }
        JsonObject r = reply("Success");
        r.add("Data", data);
        int responses = totals(a, r);
        r.addProperty("ResponseCountCorp", responses);
        r.addProperty("AcntTotalRespLimitExhausted", responses >= a.state.get("ResponseLimit").getAsInt());
        return r;
    }

    /** MainData: the surveys whose title holds SearchSurvey (none for a blank text), grouped by web
     * folder in the folder tree's order (FolderNo -1 = every folder), or app surveys in one group. */
    private JsonObject search(JsonObject request, Store.Account a) {
        boolean mobile = Store.flag(request, "IsMobileSurvey");
        int folderNo = Integer.parseInt(str(request, "FolderNo", "-1"));
        String text = str(request, "SearchSurvey", "").trim().toLowerCase(Locale.US);
        Map<Integer, String> folders = new LinkedHashMap<>();
        if (mobile) folders.put(0, "My Surveys");
        else folders(a.webFolders, folders);
        JsonArray groups = new JsonArray();
        for (Map.Entry<Integer, String> f : folders.entrySet()) {
            JsonArray surveys = new JsonArray();
            for (Store.Survey s : a.surveys) {
                if (s.mobile == mobile && (mobile || s.folderNo == f.getKey() && (folderNo < 0 || folderNo == s.folderNo))
                        && !text.isEmpty() && s.title.toLowerCase(Locale.US).contains(text)) surveys.add(s.toJson());
            }
            if (surveys.size() == 0) continue;
            JsonObject group = new JsonObject();
            group.addProperty("FolderName", f.getValue());
            group.addProperty("FolderNo", f.getKey());
            group.add("Surveys", surveys);
            groups.add(group);
        }
        JsonObject r = reply("Success");
        r.add("MainData", groups);
        return r;
    }

    /** Every folder of a GetFolders tree (FolderList entries or nested Folders), parents first. */
    private static void folders(JsonArray tree, Map<Integer, String> out) {
        for (JsonElement e : tree) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("FolderNo")) out.put(o.get("FolderNo").getAsInt(), str(o, "FolderName", ""));
            folders(o.getAsJsonArray("Folders"), out);
        }
    }

    private static List<String> ids(String joined) {
        return joined.trim().isEmpty() ? List.of() : Arrays.asList(joined.trim().split("\\s*,\\s*"));
    }

    /** Adds TotalSurveyCount, TotalSurveyPublished and TotalResponses over all the account's surveys. */
    private static int totals(Store.Account a, JsonObject r) {
        int published = 0, responses = 0;
        for (Store.Survey s : a.surveys) {
            published += s.published() ? 1 : 0;
            responses += s.responseCount;
        }
        r.addProperty("TotalSurveyCount", a.surveys.size());
        r.addProperty("TotalSurveyPublished", published);
        r.addProperty("TotalResponses", responses);
        return responses;
    }

    private JsonObject additionalInformation(Store.Account a) {
        int active = 0, edit = 0, expired = 0, mobile = 0;
        for (Store.Survey s : a.surveys) {
            active += s.status().equals("2") ? 1 : 0;
            edit += s.status().equals("1") ? 1 : 0;
            expired += s.status().equals("3") ? 1 : 0;
            mobile += s.mobile ? 1 : 0;
        }
        JsonObject r = reply("Success");
        r.addProperty("ActiveSurvey", String.valueOf(active));
        r.addProperty("EditSurvey", String.valueOf(edit));
        r.addProperty("ExpiredSurvey", String.valueOf(expired));
        r.addProperty("MobileSurveyCount", String.valueOf(mobile));
        r.addProperty("WebsurveyCount", String.valueOf(a.surveys.size() - mobile));
        r.addProperty("TotalSurvey", String.valueOf(a.surveys.size()));
        r.addProperty("EmailID", a.email);
        r.addProperty("FirstName", a.firstName);
        r.addProperty("LastName", a.lastName);
        totals(a, r);
        return r;
    }
}
