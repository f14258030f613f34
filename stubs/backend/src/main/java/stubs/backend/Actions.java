// Stand-in for the missing backend: the AVS/besc actions, computed from the data files and the remembered session state.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import stubs.backend.StubBackend.Reply;
import stubs.backend.StubBackend.Request;

/**
 * One method per action. Answers use the field names that the app's parsers read.
 * Error codes: ACN_3180 (device not registered), ACN_3042 (content not found), ACN_4040 (unknown
 * sub-account) and ACN_3301 (purchase refused) are codes the app itself names; the others are
 * this stand-in's own choice, listed in {@code data/users.json} under "errors".
 */
final class Actions {

    private final Catalog catalog;
    private final Sessions sessions;
    private final StubBackend backend;
    private final Map<String, Function<Request, Reply>> handlers = new LinkedHashMap<>();

    Actions(Catalog catalog, StubBackend backend) {
        this.catalog = catalog;
        this.backend = backend;
        this.sessions = new Sessions(catalog);
        // start-up and configuration
        handlers.put("GetProperties", this::getProperties);
        handlers.put("GetSettings", this::getSettings);
        // catalogue
        handlers.put("GetMenuItems", this::getMenuItems);
        handlers.put("GetStaticArrayList", this::getStaticArrayList);
        handlers.put("GetArrayContentList", this::getArrayContentList);
        handlers.put("GetContentList", this::getContentList);
        handlers.put("GetCatalogueTreeArrayList", this::getCatalogueTreeArrayList);
        handlers.put("GetHeaderInfo", this::getHeaderInfo);
        handlers.put("GetTagArrayContentList", this::getTagArrayContentList);
        handlers.put("GetCategoryByTagName", this::getCategoryByTagName);
        handlers.put("GetColdStartContentList", this::getColdStartContentList);
        handlers.put("GetSimilarContents", this::getSimilarContents);
        handlers.put("GetBookmarks", this::getBookmarks);
        // detail and rights
        handlers.put("GetAggregatedContentDetails", this::getAggregatedContentDetails);
        handlers.put("CheckAggregatedContentRights", this::checkAggregatedContentRights);
        handlers.put("GetRating", this::getRating);
        handlers.put("GetUserRating", this::getUserRating);
        handlers.put("SetRating", this::setRating);
        // favourites and history
        handlers.put("SetFavorite", this::setFavorite);
        handlers.put("GetIsFavoriteContent", this::getIsFavoriteContent);
        handlers.put("RemoveLastViewedContent", this::removeLastViewedContent);
        // search
        handlers.put("SearchContents", this::searchContents);
        handlers.put("GetSuggestList", this::getSuggestList);
        // login and accounts
        handlers.put("Login", this::login);
        handlers.put("LoginFB", this::loginFB);
        handlers.put("GetProfile", this::getProfile);
        handlers.put("Logout", this::logout);
        handlers.put("UpdateProfile", this::updateProfile);
        handlers.put("ResetPin", this::resetPin);
        handlers.put("GetNavSubAccountList", this::getNavSubAccountList);
        handlers.put("SwitchNavAccount", this::switchNavAccount);
        // devices and purchases
        handlers.put("RegisterDevice", this::registerDevice);
        handlers.put("GetAccountDeviceList", this::getAccountDeviceList);
        handlers.put("GetPrice", this::getPrice);
        handlers.put("PurchaseItemPGW", this::purchaseItemPGW);
        // playback
        handlers.put("GetCDN", this::getCDN);
        handlers.put("KeepAlive", this::keepAlive);
        handlers.put("StopContent", this::stopContent);
        handlers.put("NotifyDownload", this::notifyDownload);
        handlers.put("GetWidevineExternalKey", this::getWidevineExternalKey);
        // advertising
        handlers.put("GetAdv", this::getAdv);
    }

    Catalog catalog() {
        return catalog;
    }

    Reply handle(Request r) {
        String sessionCookie = null;
        if (!r.cookies.containsKey("JSESSIONID")) {
            sessionCookie = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            r.cookies.put("JSESSIONID", sessionCookie);
        }
        String action = r.get("action");
        Function<Request, Reply> handler = handlers.get(action);
        Reply reply = handler == null ? Reply.ko(error("unknownAction"), "unknown action " + action) : handler.apply(r);
        if (sessionCookie != null) {
            reply.setCookies.add("JSESSIONID=" + sessionCookie + "; Path=/");
        }
        return reply;
    }

    private String base() {
        return backend.baseUrl();
    }

    private String error(String name) {
        JsonObject errors = catalog.users.getAsJsonObject("errors");
        return errors != null && errors.has(name) ? errors.get(name).getAsString() : "ACN_3000";
    }

    private String property(String key) {
        return Catalog.str(catalog.properties, key).replace("${base}", base());
    }

    // ================================================================ start-up

    private Reply getProperties(Request r) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : catalog.properties.entrySet()) {
            out.addProperty(e.getKey(), e.getValue().getAsString().replace("${base}", base()));
        }
        return Reply.ok(out);
    }

    private Reply getSettings(Request r) {
        return Reply.ok(catalog.settings.deepCopy());
    }

    // ================================================================ catalogue

    private Reply getMenuItems(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : sortedCategories(catalog.categories)) {
            if (!c.has("parentId") && c.has("menu") && c.get("menu").getAsBoolean()) {
                list.add(menuNode(c));
            }
        }
        // the app reads the menu as the children of one root node
        JsonObject root = new JsonObject();
        root.addProperty("contentId", -1);
        root.addProperty("categoryId", -1);
        root.addProperty("categoryName", "Menu");
        root.addProperty("contentTitle", "Menu");
        root.addProperty("contentType", "CATEGORY_NODE");
        root.addProperty("categoryType", "CATEGORY_NODE");
        root.add("categoryList", list);
        JsonArray roots = new JsonArray();
        roots.add(root);
        JsonObject obj = new JsonObject();
        obj.add("categoryList", roots);
        return Reply.ok(obj);
    }

    private JsonObject menuNode(JsonObject cat) {
        JsonObject node = catalog.categoryItem(cat);
        List<JsonObject> children = sortedCategories(catalog.childCategories(cat.get("categoryId").getAsInt()));
        if (!children.isEmpty()) {
            JsonArray list = new JsonArray();
            for (JsonObject child : children) {
                if (!child.has("menu") || child.get("menu").getAsBoolean()) {
                    list.add(menuNode(child));
                }
            }
            node.add("categoryList", list);
        }
        return node;
    }

    private static List<JsonObject> sortedCategories(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>(in);
        out.sort(Comparator.comparingInt(c -> Catalog.intOf(c, "orderId")));
        return out;
    }

    /** The rows of a page: the child categories of {@code categoryId} that are marked as rows. */
    private Reply getStaticArrayList(Request r) {
        int categoryId = r.getInt("categoryId", 0);
        if (catalog.category(categoryId) == null) {
            return Reply.ko(error("categoryNotFound"), "unknown category " + categoryId);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : sortedCategories(catalog.childCategories(categoryId))) {
            if (c.has("row") && c.get("row").getAsBoolean()) {
                rows.add(catalog.categoryItem(c));
            }
        }
        int tags = tagsOf(membersDeep(categoryId)).size();
        JsonObject obj = new JsonObject();
        obj.add("arrayList", rows);
        return Reply.ok(obj).total(rows.size())
                .extra("staticArrayList_totalResult", new JsonPrimitive(rows.size()))
                .extra("tagsInArray", new JsonPrimitive(tags))
                .extra("showTagCloud", new JsonPrimitive(tags > 0));
    }

    private Reply getArrayContentList(Request r) {
        int categoryId = r.getInt("categoryId", 0);
        List<JsonObject> items = categoryContents(categoryId, r);
        if (items == null) {
            return Reply.ko(error("categoryNotFound"), "unknown category " + categoryId);
        }
        items = showSeries(items, r);
        int total = items.size();
        items = page(items, r.getInt("hits", 0), r.getInt("offset", 0));
        JsonObject obj = new JsonObject();
        obj.add("contentList", ranked(listItems(items, r), r));
        return Reply.ok(obj).total(total);
    }

    /** The app orders a list by orderId: each item's orderId becomes its place in the list's order (paging counted). */
    private static JsonArray ranked(JsonArray list, Request r) {
        int first = Math.max(0, r.getInt("offset", 0) - 1) * Math.max(0, r.getInt("hits", 0));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getAsJsonObject().addProperty("orderId", first + i + 1);
        }
        return list;
    }

    /**
     * A category page with filters (filterGenres, filterLanguage, filterSubtitles), sorting
     * (orderBy, sortDirection) and paging (hits, offset = 1-based page number). The facet list
     * holds the genres of the unfiltered category.
     */
    private Reply getContentList(Request r) {
        int categoryId = r.getInt("categoryId", 0);
        List<JsonObject> items = categoryContents(categoryId, r);
        if (items == null) {
            return Reply.ko(error("categoryNotFound"), "unknown category " + categoryId);
        }
        items = showSeries(items, r);
        Set<String> facets = new LinkedHashSet<>();
        for (JsonObject c : items) {
            for (JsonElement g : Catalog.array(c, "genres")) {
                facets.add(g.getAsString());
            }
        }
        items = filter(items, r);
        items = sort(items, r.get("orderBy"), r.get("sortDirection"), null);
        int total = items.size();
        items = page(items, r.getInt("hits", 0), r.getInt("offset", 0));
        JsonArray facetList = new JsonArray();
        for (String f : facets) {
            JsonObject o = new JsonObject();
            o.addProperty("facetName", f);
            facetList.add(o);
        }
        JsonObject obj = new JsonObject();
        obj.add("facetList", facetList);
        obj.add("contentList", ranked(listItems(items, r), r));
        return Reply.ok(obj).total(total);
    }

    /** The tags of a category's contents (and of its sub-categories'), with how many contents carry each. */
    private Reply getCatalogueTreeArrayList(Request r) {
        int categoryId = r.getInt("categoryId", 0);
        if (catalog.category(categoryId) == null) {
            return Reply.ko(error("categoryNotFound"), "unknown category " + categoryId);
        }
        List<JsonObject> tags = tagsOf(membersDeep(categoryId));
        int hits = r.getInt("hits", -1);
        if (hits > 0 && tags.size() > hits) {
            tags = tags.subList(0, hits);
        }
        JsonArray list = new JsonArray();
        tags.forEach(list::add);
        JsonObject obj = new JsonObject();
        obj.add("arrayList", list);
        return Reply.ok(obj).total(list.size());
    }

    /** The header (carousel) of a category: its "header" ids, else its first members. */
    private Reply getHeaderInfo(Request r) {
        int categoryId = r.getInt("categoryId", 0);
        JsonObject cat = catalog.category(categoryId);
        if (cat == null) {
            return Reply.ko(error("categoryNotFound"), "unknown category " + categoryId);
        }
        List<JsonObject> items = new ArrayList<>();
        if (cat.has("header")) {
            for (JsonElement id : cat.getAsJsonArray("header")) {
                JsonObject c = catalog.content(id.getAsInt());
                if (c != null) {
                    items.add(c);
                }
            }
        } else {
            items = page(membersDeep(categoryId), 3, 0);
        }
        JsonObject obj = new JsonObject();
        obj.add("arrayList", listItems(items, r));
        return Reply.ok(obj).total(items.size());
    }

    private Reply getTagArrayContentList(Request r) {
        JsonObject tag = tag(r.get("tagId"), r.get("tagName"));
        if (tag == null) {
            return Reply.ko(error("tagNotFound"), "unknown tag");
        }
        String tagId = Catalog.str(tag, "tagId");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : catalog.contents) {
            if (Catalog.containsText(Catalog.array(c, "tags"), tagId)) {
                items.add(c);
            }
        }
        items = showSeries(sort(items, "orderId", "asc", null), r);
        int total = items.size();
        items = page(items, r.getInt("hits", 0), r.getInt("offset", 0));
        JsonObject obj = new JsonObject();
        obj.addProperty("staticArrayList_totalResult", total);
        obj.add("contentList", listItems(items, r));
        return Reply.ok(obj).total(total);
    }

    private Reply getCategoryByTagName(Request r) {
        JsonObject tag = tag(r.get("tagId"), r.get("tagName"));
        String name = tag != null ? Catalog.str(tag, "tagName") : r.get("tagName");
        JsonObject found = null;
        if (tag != null && tag.has("categoryId")) {
            found = catalog.category(tag.get("categoryId").getAsInt());
        }
        for (JsonObject c : catalog.categories) {
            if (found == null && Catalog.str(c, "categoryName").equalsIgnoreCase(name)) {
                found = c;
            }
        }
        if (found == null) {
            return Reply.ko(error("categoryNotFound"), "no category for tag " + name);
        }
        return Reply.ok(catalog.categoryItem(found));
    }

    /**
     * Titles for the first-run rating screen: the films the viewer has not rated, best rated first.
     * With skipCheck=N, a viewer who already rated {@code hits} titles gets an empty list.
     */
    private Reply getColdStartContentList(Request r) {
        Sessions.State st = sessions.state(r);
        int hits = r.getInt("hits", 10);
        List<JsonObject> items = new ArrayList<>();
        if (r.yes("skipCheck") || st.ratings.size() < hits) {
            for (JsonObject c : catalog.contents) {
                if ("VOD".equals(Catalog.str(c, "contentType")) && !isLive(c)
                        && !st.ratings.containsKey(Catalog.intOf(c, "contentId"))) {
                    items.add(c);
                }
            }
            items = sort(items, "averageRating", "desc", null);
        }
        int total = items.size();
        items = page(items, hits, 0);
        JsonObject obj = new JsonObject();
        obj.add("contentList", listItems(items, r));
        JsonObject cold = catalog.root.getAsJsonObject("coldStart");
        return Reply.ok(obj).total(total)
                .extra("coldStartMinRating", new JsonPrimitive(Catalog.intOf(cold, "minRating")))
                .extra("coldStartMaxRating", new JsonPrimitive(Catalog.intOf(cold, "maxRating")));
    }

    private Reply getSimilarContents(Request r) {
        JsonObject c = catalog.content(r.getInt("contentId", 0));
        if (c == null) {
            return Reply.ko(error("contentNotFound"), "unknown content");
        }
        List<JsonObject> items = similar(c);
        int max = r.getInt("maxResults", 0);
        int total = items.size();
        items = page(items, max, 0);
        JsonObject obj = new JsonObject();
        obj.add("contentList", listItems(items, r));
        return Reply.ok(obj).total(total);
    }

    private Reply getBookmarks(Request r) {
        Sessions.State st = sessions.state(r);
        JsonArray list = new JsonArray();
        for (String id : r.get("contentIds").split(",")) {
            try {
                int contentId = Integer.parseInt(id.trim());
                Integer mark = st.bookmarks.get(contentId);
                if (mark != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("contentId", contentId);
                    o.addProperty("bookmark", mark);
                    list.add(o);
                }
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        JsonObject obj = new JsonObject();
        obj.add("bookmarkList", list);
        return Reply.ok(obj).total(list.size());
    }

    // ================================================================ detail and rights

    private Reply getAggregatedContentDetails(Request r) {
        JsonObject c = catalog.content(r.getInt("contentId", 0));
        if (c == null) {
            return Reply.ko("ACN_3042", "content not found");
        }
        JsonObject details = c.has("details") ? c.getAsJsonObject("details") : new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("contentTitle", Catalog.str(c, "contentTitle"));
        info.addProperty("contentSubTitle", Catalog.str(c, "contentSubtitle"));
        info.addProperty("pcExtendedRatings", Catalog.str(c, "pcExtendedRatings"));
        info.addProperty("pcLevelVod", Catalog.intOf(c, "pcLevelVod"));
        for (Map.Entry<String, JsonElement> e : details.entrySet()) {
            info.add(e.getKey(), e.getValue().deepCopy());
        }
        if (!info.has("genre")) {
            info.addProperty("genre", String.join(", ", strings(Catalog.array(c, "genres"))));
        }
        JsonArray categoryList = new JsonArray();
        for (JsonElement id : Catalog.array(c, "categories")) {
            JsonObject cat = catalog.category(id.getAsInt());
            if (cat != null) {
                JsonObject o = new JsonObject();
                o.addProperty("categoryId", String.valueOf(id.getAsInt()));
                o.addProperty("categoryName", Catalog.str(cat, "categoryName"));
                categoryList.add(o);
            }
        }
        if (categoryList.size() == 0 && c.has("categoryId")) {
            // seasons and episodes: the season they belong to
            JsonObject season = c.has("seasonId") ? catalog.content(Catalog.intOf(c, "seasonId")) : c;
            JsonObject o = new JsonObject();
            o.addProperty("categoryId", String.valueOf(Catalog.intOf(c, "categoryId")));
            o.addProperty("categoryName", Catalog.str(season == null ? c : season, "categoryName"));
            categoryList.add(o);
        }
        info.add("categoryList", categoryList);
        JsonArray contentInfo = new JsonArray();
        contentInfo.add(resolve(info));
        JsonArray variants = new JsonArray();
        for (JsonElement v : Catalog.array(c, "variants")) {
            JsonObject src = v.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("contentType", Catalog.str(src, "contentType"));
            o.addProperty("cp_id", Catalog.str(src, "cp_id"));
            o.addProperty("urlPictures", Catalog.str(c, "contentId"));
            o.addProperty("videoType", Catalog.str(src, "videoType"));
            JsonArray audio = new JsonArray();
            boolean first = true;
            for (JsonElement a : Catalog.array(c, "audioLanguages")) {
                JsonObject lang = new JsonObject();
                lang.addProperty("audioId", a.getAsString());
                lang.addProperty("audioLangName", a.getAsString());
                lang.addProperty("isPreferred", first ? "Y" : "N");
                first = false;
                audio.add(lang);
            }
            o.add("audioLangList", audio);
            JsonArray subs = new JsonArray();
            for (JsonElement s : Catalog.array(c, "subtitleLanguages")) {
                JsonObject lang = new JsonObject();
                lang.addProperty("subtitleId", s.getAsString());
                lang.addProperty("subtitleLangName", s.getAsString());
                subs.add(lang);
            }
            o.add("subtitlesLangList", subs);
            variants.add(o);
        }
        JsonObject obj = new JsonObject();
        obj.add("contentInfo", contentInfo);
        obj.add("variantsList", variants);
        return Reply.ok(obj);
    }

    /**
     * Rights per variant (form field reqJSON = {"variantsList":[{"cp_id":..}]}). A logged user on a
     * device that is not registered gets KO ACN_3180 with the rights still filled in.
     */
    private Reply checkAggregatedContentRights(Request r) {
        JsonObject user = sessions.loggedUser(r);
        Sessions.State st = sessions.state(r);
        JsonArray asked = Catalog.array(parseJson(r.get("reqJSON")), "variantsList");
        JsonArray out = new JsonArray();
        int bookmark = 0;
        for (JsonElement v : asked) {
            String cpId = Catalog.str(v.getAsJsonObject(), "cp_id");
            JsonObject c = catalog.contentByCpId(cpId);
            JsonObject o = new JsonObject();
            o.addProperty("cp_id", cpId);
            boolean can = c != null && canWatch(user, st, c);
            o.addProperty("canWatch", can ? "Y" : "N");
            o.addProperty("dwnNumber", can ? Catalog.intOf(c, "dwnNumber") : 0);
            JsonObject area = Catalog.object(c, "details", "additionalData", "AreaContratto");
            o.addProperty("dwnDays", can ? Catalog.intOf(area, "DWNNumeroGiorniMaxDevice") : 0);
            o.addProperty("dwnHours", can ? Catalog.intOf(area, "DWNNumeroOreVisionePrimoPlay") : 0);
            JsonArray offers = new JsonArray();
            if (c != null && !can) {
                for (JsonElement e : Catalog.array(c, "offers")) {
                    JsonObject offer = e.getAsJsonObject();
                    JsonObject so = new JsonObject();
                    so.addProperty("so_id", Catalog.str(offer, "so_id"));
                    so.addProperty("rentalPeriod", Catalog.intOf(offer, "rentalPeriod"));
                    so.addProperty("validityPeriod", offer.has("validityPeriod") ? offer.get("validityPeriod").getAsLong() : 0L);
                    so.addProperty("rights", Catalog.str(offer, "rights"));
                    offers.add(so);
                }
            }
            o.add("solutionOfferList", offers);
            out.add(o);
            if (c != null) {
                bookmark = st.bookmarks.getOrDefault(Catalog.intOf(c, "contentId"), 0);
            }
        }
        JsonObject obj = new JsonObject();
        long now = System.currentTimeMillis();
        obj.addProperty("bookmark", bookmark);
        obj.add("variantsList", out);
        obj.addProperty("systemTime", now);
        Reply reply = Reply.ok(obj);
        if (user != null && !sessions.devices(user).contains(sessions.loginDevice(r))) {
            reply.resultCode = "KO";
            reply.errorDescription = "ACN_3180";
            reply.message = "device not registered";
        }
        return reply.extra("systemTime", new JsonPrimitive(now));
    }

    private Reply getRating(Request r) {
        JsonObject c = catalog.content(r.getInt("contentId", 0));
        if (c == null) {
            return Reply.ko(error("contentNotFound"), "unknown content");
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("ratersAverageRating", averageRating(c));
        obj.addProperty("userExplRating", sessions.state(r).ratings.getOrDefault(Catalog.intOf(c, "contentId"), 0));
        return Reply.ok(obj);
    }

    private Reply getUserRating(Request r) {
        int id = r.getInt("contentId", 0);
        if (catalog.content(id) == null) {
            return Reply.ko(error("contentNotFound"), "unknown content");
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("userExplRating", sessions.state(r).ratings.getOrDefault(id, 0));
        return Reply.ok(obj);
    }

    /** Stores a 1..5 rating (0 removes it); coldStartRating=Y marks one given on the cold-start screen. */
    private Reply setRating(Request r) {
        int id = r.getInt("contentId", 0);
        if (catalog.content(id) == null) {
            return Reply.ko(error("contentNotFound"), "unknown content");
        }
        int rating = r.getInt("userRating", -1);
        if (rating < 0 || rating > 5) {
            return Reply.ko(error("badParameter"), "rating out of range");
        }
        Sessions.State st = sessions.state(r);
        synchronized (sessions) {
            if (rating == 0) {
                st.ratings.remove(id);
            } else {
                st.ratings.put(id, rating);
            }
        }
        return Reply.ok(new JsonObject());
    }

    // ================================================================ favourites and history

    private Reply setFavorite(Request r) {
        int id = r.getInt("contentId", 0);
        if (catalog.content(id) == null && catalog.category(id) == null) {
            return Reply.ko(error("contentNotFound"), "unknown content");
        }
        Sessions.State st = sessions.state(r);
        synchronized (sessions) {
            if (r.yes("isFavorite")) {
                st.favourites.add(id);
            } else {
                st.favourites.remove(id);
            }
        }
        return Reply.ok(new JsonObject());
    }

    private Reply getIsFavoriteContent(Request r) {
        boolean fav = sessions.state(r).favourites.contains(r.getInt("contentId", 0));
        return fav ? Reply.ok(new JsonObject()) : Reply.ko(error("notFavourite"), "not a favourite");
    }

    private Reply removeLastViewedContent(Request r) {
        Sessions.State st = sessions.state(r);
        boolean removed;
        synchronized (sessions) {
            removed = st.lastViewed.remove(Integer.valueOf(r.getInt("contentId", 0)));
        }
        return removed ? Reply.ok(new JsonObject()) : Reply.ko(error("contentNotFound"), "not in the last viewed list");
    }

    // ================================================================ search

    /**
     * Matches every word of {@code query} (accents and case ignored) against the fields named by
     * filterType (TITLE, DIRECTOR, CAST, GENRE; all when empty); exactMatch=Y wants the whole
     * field. categoryName restricts to contents of the named categories (comma list).
     */
    private Reply searchContents(Request r) {
        String query = Catalog.fold(r.get("query")).trim();
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        Set<String> fields = new LinkedHashSet<>();
        for (String f : r.get("filterType").split(",")) {
            if (!f.isBlank()) {
                fields.add(f.trim().toUpperCase(Locale.ROOT));
            }
        }
        Set<String> categoryNames = new LinkedHashSet<>();
        for (String n : r.get("categoryName").split(",")) {
            if (!n.isBlank()) {
                categoryNames.add(Catalog.fold(n.trim()));
            }
        }
        if (!query.isEmpty()) {
            for (JsonObject c : catalog.contents) {
                if ("SEASON".equals(Catalog.str(c, "contentType"))) {
                    continue;
                }
                if (!categoryNames.isEmpty() && !inCategoryNamed(c, categoryNames)) {
                    continue;
                }
                int score = score(c, query, fields, r.yes("exactMatch"));
                if (score > 0) {
                    scores.put(c, score);
                }
            }
        }
        List<JsonObject> items = showSeries(new ArrayList<>(scores.keySet()), r);
        items = sort(items, r.has("orderBy") ? r.get("orderBy") : "relevance", r.get("sortDirection"), scores);
        int total = items.size();
        items = page(items, r.getInt("hits", 0), r.getInt("offset", 0));
        JsonObject obj = new JsonObject();
        obj.add("contentList", listItems(items, r));
        return Reply.ok(obj).total(total);
    }

    /** Title suggestions for what the user types: titles containing the query, those starting with it first. */
    private Reply getSuggestList(Request r) {
        String query = Catalog.fold(r.get("query")).trim();
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        if (!query.isEmpty()) {
            for (JsonObject c : catalog.contents) {
                String title = Catalog.fold(Catalog.str(c, "contentTitle"));
                if (!"SEASON".equals(Catalog.str(c, "contentType")) && title.contains(query)) {
                    scores.put(c, title.startsWith(query) ? 2 : 1);
                }
            }
        }
        List<JsonObject> items = sort(new ArrayList<>(scores.keySet()), "relevance", "", scores);
        int total = items.size();
        items = page(items, r.getInt("hits", 0), r.getInt("offset", 0));
        JsonArray list = new JsonArray();
        for (JsonObject c : items) {
            JsonObject o = catalog.listItem(c, base());
            JsonObject meta = new JsonObject();
            meta.addProperty("metaId", "MVR_META_1");
            meta.addProperty("metaValue", Catalog.str(c, "contentTitle"));
            meta.addProperty("suggest", Catalog.str(c, "contentTitle"));
            meta.addProperty("isVisible", "Y");
            o.add("matchedMetadata", meta);
            list.add(o);
        }
        JsonObject obj = new JsonObject();
        obj.add("suggestList", list);
        return Reply.ok(obj).total(total);
    }

    // ================================================================ login and accounts

    /**
     * Three forms: username + password; uid + uidSignature (after the sign-in kit); or only
     * accountDeviceId (silent login of a device that logged in before with remember=Y).
     */
    private Reply login(Request r) {
        JsonObject user;
        if (r.has("username")) {
            user = sessions.user(r.get("username"));
            if (user == null || !Catalog.str(user, "password").equals(r.get("password"))) {
                return Reply.ko(error("wrongCredentials"), "wrong username or password");
            }
        } else if (r.has("uid")) {
            user = null;
            for (JsonElement e : Catalog.array(catalog.users, "users")) {
                if (Catalog.str(e.getAsJsonObject(), "uid").equals(r.get("uid"))) {
                    user = e.getAsJsonObject();
                }
            }
            if (user == null || !r.has("uidSignature") || !r.has("uidTimestamp")) {
                return Reply.ko(error("wrongCredentials"), "unknown uid");
            }
        } else {
            user = sessions.rememberedUser(r.get("accountDeviceId"));
            if (user == null) {
                return Reply.ko(error("deviceNotRemembered"), "no remembered login for this device");
            }
        }
        boolean remember = !r.has("remember") || r.yes("remember");
        String token = sessions.login(user, r.get("accountDeviceId"), remember);
        Reply reply = Reply.ok(new JsonObject());
        reply.setCookies.add("avs_cookie=" + token + "; Path=/");
        reply.setCookies.add("beID=" + Catalog.str(user, "username") + "; Path=/");
        reply.setCookies.add("JSESSIONID=" + r.cookies.get("JSESSIONID") + "; Path=/");
        return reply;
    }

    /** Facebook login: no such service here, so it always fails. */
    private Reply loginFB(Request r) {
        return Reply.ko(error("wrongCredentials"), "social login is not available");
    }

    private Reply getProfile(Request r) {
        JsonObject user = sessions.loggedUser(r);
        if (user == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        Sessions.State st = sessions.state(r);
        JsonObject profile = user.getAsJsonObject("profile").deepCopy();
        profile.addProperty("accountDeviceId", sessions.loginDevice(r));
        profile.addProperty("accountDeviceIdType", "1");
        profile.addProperty("accountUsername", Catalog.str(user, "username"));
        profile.addProperty("uid", Catalog.str(user, "uid"));
        profile.addProperty("userRememberPinFlag", st.rememberPin);
        profile.addProperty("rememberPurchasePin", st.rememberPurchasePin);
        return Reply.ok(profile);
    }

    /**
     * The sign-in kit's notifyLogin: turns the avs_cookie of a logged-in session (userId) into a
     * sign-in session on the same token; null when there is no such session.
     */
    JsonObject notifyLoginSession(Request r) {
        if (sessions.loggedUser(r) == null) {
            return null;
        }
        JsonObject session = new JsonObject();
        session.addProperty("sessionToken", r.cookies.get("avs_cookie"));
        session.addProperty("sessionSecret", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("expires_in", 0);
        return session;
    }

    private Reply logout(Request r) {
        sessions.logout(r, r.yes("logoutDevice"));
        Reply reply = Reply.ok(new JsonObject());
        reply.setCookies.add("avs_cookie=; Path=/; Max-Age=0");
        return reply;
    }

    private Reply updateProfile(Request r) {
        if (sessions.loggedUser(r) == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        Sessions.State st = sessions.state(r);
        synchronized (sessions) {
            if (r.has("parentalControlPin")) {
                st.pin = r.get("parentalControlPin");
            }
            if (r.has("rememberPin")) {
                st.rememberPin = r.yes("rememberPin") ? "Y" : "N";
            }
            if (r.has("rememberPurchasePin")) {
                st.rememberPurchasePin = r.yes("rememberPurchasePin") ? "Y" : "N";
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** Puts the user's pin back to the one in the data and forgets "remember pin". */
    private Reply resetPin(Request r) {
        if (sessions.loggedUser(r) == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        Sessions.State st = sessions.state(r);
        synchronized (sessions) {
            st.pin = null;
            st.rememberPin = "N";
            st.rememberPurchasePin = "N";
        }
        return Reply.ok(new JsonObject());
    }

    private Reply getNavSubAccountList(Request r) {
        JsonObject user = sessions.loggedUser(r);
        if (user == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        JsonObject accounts = user.getAsJsonObject("navAccounts");
        JsonObject master = accounts.getAsJsonObject("masterAccount").deepCopy();
        JsonArray subs = Catalog.array(master, "navSubAccountList");
        JsonObject obj = new JsonObject();
        obj.addProperty("maxNumberOfSubAccountAllowed", Catalog.intOf(accounts, "maxNumberOfSubAccountAllowed"));
        obj.addProperty("currentNumberOfSubAccount", subs.size());
        obj.add("masterAccount", master);
        return Reply.ok(obj);
    }

    private Reply switchNavAccount(Request r) {
        JsonObject user = sessions.loggedUser(r);
        if (user == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        String id = r.get("accountId");
        JsonObject master = user.getAsJsonObject("navAccounts").getAsJsonObject("masterAccount");
        boolean known = Catalog.str(master, "masterAccountId").equals(id);
        for (JsonElement e : Catalog.array(master, "navSubAccountList")) {
            known |= Catalog.str(e.getAsJsonObject(), "subAccountId").equals(id);
        }
        if (!known) {
            return Reply.ko("ACN_4040", "unknown account " + id);
        }
        Sessions.State st = sessions.state(r);
        synchronized (sessions) {
            st.subAccountId = id;
        }
        return Reply.ok(new JsonObject());
    }

    // ================================================================ devices and purchases

    private Reply registerDevice(Request r) {
        JsonObject user = sessions.loggedUser(r);
        if (user == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        String device = r.has("deviceId") ? r.get("deviceId") : sessions.loginDevice(r);
        if (device.isEmpty()) {
            return Reply.ko(error("badParameter"), "no device id");
        }
        synchronized (sessions) {
            Set<String> devices = sessions.devices(user);
            if (!devices.contains(device)) {
                if (devices.size() >= maxDevices()) {
                    return Reply.ko(error("tooManyDevices"), "the account has the most devices allowed");
                }
                devices.add(device);
            }
        }
        return Reply.ok(new JsonObject());
    }

    private Reply getAccountDeviceList(Request r) {
        JsonObject user = sessions.loggedUser(r);
        if (user == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        JsonArray list = new JsonArray();
        synchronized (sessions) {
            for (String d : sessions.devices(user)) {
                JsonObject o = new JsonObject();
                o.addProperty("deviceId", d);
                list.add(o);
            }
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("maxAllowedDevices", String.valueOf(maxDevices()));
        obj.add("deviceList", list);
        return Reply.ok(obj).total(list.size());
    }

    private int maxDevices() {
        return Catalog.intOf(catalog.users, "maxAllowedDevices");
    }

    /** Prices of the offers asked by so_id (reqJSON = {"so_idList":[{"so_id":..}]}) or of a variant's offers (cp_id). */
    private Reply getPrice(Request r) {
        List<JsonObject> offers = new ArrayList<>();
        if (r.has("cp_id")) {
            JsonObject c = catalog.contentByCpId(r.get("cp_id"));
            for (JsonElement e : Catalog.array(c, "offers")) {
                offers.add(e.getAsJsonObject());
            }
        } else {
            for (JsonElement e : Catalog.array(parseJson(r.get("reqJSON")), "so_idList")) {
                JsonObject[] found = catalog.offer(Catalog.str(e.getAsJsonObject(), "so_id"));
                if (found != null) {
                    offers.add(found[1]);
                }
            }
        }
        if (offers.isEmpty()) {
            return Reply.ko(error("offerNotFound"), "no offer");
        }
        JsonArray list = new JsonArray();
        for (JsonObject offer : offers) {
            JsonObject o = new JsonObject();
            o.addProperty("so_id", Catalog.str(offer, "so_id"));
            o.addProperty("itemPrice", Catalog.dbl(offer, "price"));
            o.addProperty("itemRecurringPrice", Catalog.dbl(offer, "recurringPrice"));
            o.addProperty("discountedPrice", Catalog.dbl(offer, "discountedPrice"));
            o.addProperty("discountedRecurringPrice", Catalog.dbl(offer, "discountedRecurringPrice"));
            o.addProperty("priceCategoryDescription", Catalog.str(offer, "priceCategoryDescription"));
            o.addProperty("currency", Catalog.str(offer, "currency"));
            list.add(o);
        }
        JsonObject obj = new JsonObject();
        obj.add("solutionOfferList", list);
        return Reply.ok(obj).total(list.size());
    }

    /**
     * A purchase (itemId = so_id) goes through only for an offer whose price in the data is 0 and
     * with the right purchase pin; anything to be paid is refused (no payment service here).
     */
    private Reply purchaseItemPGW(Request r) {
        JsonObject user = sessions.loggedUser(r);
        if (user == null) {
            return Reply.ko(error("notLogged"), "not logged in");
        }
        JsonObject[] found = r.has("itemId") ? catalog.offer(r.get("itemId")) : null;
        if (found == null) {
            return Reply.ko("ACN_3301", "purchase refused: no payment service");
        }
        Sessions.State st = sessions.state(r);
        String pin = st.pin != null ? st.pin : Catalog.str(user, "pin");
        if (!pin.equals(r.get("pin"))) {
            return Reply.ko(error("wrongPin"), "wrong pin");
        }
        if (Catalog.dbl(found[1], "price") > 0 && !(found[1].has("free") && found[1].get("free").getAsBoolean())) {
            return Reply.ko("ACN_3301", "purchase refused: no payment service");
        }
        long hours = Math.max(1, Catalog.intOf(found[1], "rentalPeriod"));
        synchronized (sessions) {
            st.rentals.put(Catalog.intOf(found[0], "contentId"), System.currentTimeMillis() + hours * 3600_000L);
            if (r.has("rememberPin")) {
                st.rememberPurchasePin = r.yes("rememberPin") ? "Y" : "N";
            }
        }
        return Reply.ok(new JsonObject());
    }

    // ================================================================ playback

    /**
     * The stream of a variant (cp_id); refused when the viewer may not watch it. Trailers are open to
     * all and in the clear; the other streams carry a key (a licence from GetWidevineExternalKey).
     */
    private Reply getCDN(Request r) {
        String cpId = r.get("cp_id");
        JsonObject c = catalog.contentByCpId(cpId);
        if (c == null) {
            return Reply.ko("ACN_3042", "unknown cp_id " + cpId).extra("systemTime", new JsonPrimitive(System.currentTimeMillis()));
        }
        JsonObject variant = null;
        for (JsonElement v : Catalog.array(c, "variants")) {
            if (Catalog.str(v.getAsJsonObject(), "cp_id").equals(cpId)) {
                variant = v.getAsJsonObject();
            }
        }
        boolean trailer = "TRAILER".equalsIgnoreCase(r.get("type")) || "TRAILER".equalsIgnoreCase(Catalog.str(variant, "contentType"));
        Sessions.State st = sessions.state(r);
        if (!trailer && !canWatch(sessions.loggedUser(r), st, c)) {
            return Reply.ko(error("notEntitled"), "not entitled").extra("systemTime", new JsonPrimitive(System.currentTimeMillis()));
        }
        if (!trailer && !r.yes("isDownload") && !isLive(c)) {
            synchronized (sessions) {
                st.viewed(Catalog.intOf(c, "contentId"));
            }
        }
        String src = Catalog.str(variant, "src");
        String stream = trailer ? "/static/hls/master.m3u8" : "/static/hls/protected/master.m3u8";
        JsonObject obj = new JsonObject();
        obj.addProperty("src", (src.isEmpty() ? backend.streamBaseUrl() + stream : src).replace("${base}", base()));
        obj.addProperty("height", Catalog.intOf(variant, "height") == 0 ? 90 : Catalog.intOf(variant, "height"));
        obj.addProperty("width", Catalog.intOf(variant, "width") == 0 ? 160 : Catalog.intOf(variant, "width"));
        obj.addProperty("checkCacheResult", "OK");
        return Reply.ok(obj).extra("systemTime", new JsonPrimitive(System.currentTimeMillis()));
    }

    /** keepAlive = seconds until the next call (property app.player.keepalive.timer); a fresh token each time. */
    private Reply keepAlive(Request r) {
        Sessions.State st = sessions.state(r);
        synchronized (sessions) {
            st.keepAliveCount++;
        }
        JsonObject obj = new JsonObject();
        String timer = property("app.player.keepalive.timer");
        obj.addProperty("keepAlive", timer.isEmpty() ? "300" : timer);
        obj.addProperty("token", UUID.randomUUID().toString());
        return Reply.ok(obj);
    }

    /**
     * End of a view: stores bookmark (seconds) of contentId and puts it first in "last viewed".
     * A view watched past the threshold (visionPercentage >= 0.95) clears the bookmark.
     */
    private Reply stopContent(Request r) {
        int id = r.getInt("contentId", 0);
        JsonObject c = catalog.content(id);
        Sessions.State st = sessions.state(r);
        if (c != null && !isLive(c)) {
            double seen = 0;
            try {
                seen = r.has("visionPercentage") ? Double.parseDouble(r.get("visionPercentage")) : 0;
            } catch (NumberFormatException ignored) {
                // left at 0
            }
            synchronized (sessions) {
                int mark = r.getInt("bookmark", 0);
                if (seen >= 0.95 || mark <= 0) {
                    st.bookmarks.remove(id);
                } else {
                    st.bookmarks.put(id, mark);
                }
                st.viewed(id);
            }
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("threshold", Catalog.intOf(catalog.root, "stopContentThreshold"));
        return Reply.ok(obj);
    }

    /** Download progress notice: checks that the content exists and may be downloaded. */
    private Reply notifyDownload(Request r) {
        JsonObject c = catalog.content(r.getInt("contentId", 0));
        if (c == null) {
            return Reply.ko(error("contentNotFound"), "unknown content");
        }
        if (!canWatch(sessions.loggedUser(r), sessions.state(r), c)) {
            return Reply.ko(error("notEntitled"), "not entitled");
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * The licence URL of the app's DRM agents (cp_id, type, licenseType=streaming|download): a
     * licence only for a viewer who may watch the content, the rule of CheckAggregatedContentRights
     * and GetCDN; a download licence also needs downloads left. A download licence may be stored
     * and ends after the content's DWNNumeroGiorniMaxDevice days, a streaming one after a day.
     */
    private Reply getWidevineExternalKey(Request r) {
        JsonObject c = catalog.contentByCpId(r.get("cp_id"));
        if (c == null) {
            return Reply.ko("ACN_3042", "unknown cp_id " + r.get("cp_id"));
        }
        boolean download = "download".equalsIgnoreCase(r.get("licenseType"));
        if (!canWatch(sessions.loggedUser(r), sessions.state(r), c) || (download && Catalog.intOf(c, "dwnNumber") <= 0)) {
            return Reply.ko(error("notEntitled"), "not entitled");
        }
        int days = download ? Math.max(1, Catalog.intOf(Catalog.object(c, "details", "additionalData", "AreaContratto"), "DWNNumeroGiorniMaxDevice")) : 1;
        JsonObject obj = new JsonObject();
        obj.addProperty("licenseType", download ? "download" : "streaming");
        obj.addProperty("expirationDate", System.currentTimeMillis() + days * 86_400_000L);
        return Reply.ok(obj);
    }

    // ================================================================ advertising

    /** The VAST of the content's pre-roll (its "adv" file under static/vast), or KO when it has none. */
    private Reply getAdv(Request r) {
        JsonObject c = catalog.content(r.getInt("contentId", 0));
        String file = Catalog.str(c, "adv");
        if (c == null || file.isEmpty() || "SUBSCRIBER".equalsIgnoreCase(r.get("userClusterName"))) {
            return Reply.ko(error("noAdv"), "no advertising");
        }
        try {
            Path vast = backend.staticDir().resolve("vast").resolve(file).normalize();
            String xml = new String(Files.readAllBytes(vast), StandardCharsets.UTF_8).replace("${base}", base());
            JsonObject obj = new JsonObject();
            obj.addProperty("xmlLinearVast", xml);
            return Reply.ok(obj);
        } catch (IOException e) {
            return Reply.ko(error("noAdv"), "no advertising");
        }
    }

    // ================================================================ helpers

    /**
     * The contents of a category id, or null for an unknown id. Special categories (by their
     * "special" field): RECENT (newest first), FAVOURITES, LAST_VIEWED, RENTED (the viewer's),
     * SIMILAR (like the contentId parameter). A node category lists its sub-categories first.
     * A "contentTypes" list on the category keeps only those types.
     */
    private List<JsonObject> categoryContents(int categoryId, Request r) {
        List<JsonObject> all = allCategoryContents(categoryId, r);
        JsonArray types = Catalog.array(catalog.category(categoryId), "contentTypes");
        if (all == null || types.size() == 0) {
            return all;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            if (Catalog.containsText(types, Catalog.str(c, "contentType"))) {
                out.add(c);
            }
        }
        return out;
    }

    private List<JsonObject> allCategoryContents(int categoryId, Request r) {
        JsonObject cat = catalog.category(categoryId);
        boolean seriesOrSeason = false;
        for (JsonObject c : catalog.contents) {
            String type = Catalog.str(c, "contentType");
            if (("SERIES".equals(type) || "SEASON".equals(type)) && Catalog.intOf(c, "contentId") == categoryId) {
                seriesOrSeason = true;
            }
        }
        if (cat == null && !seriesOrSeason) {
            return null;
        }
        String special = Catalog.str(cat, "special");
        Sessions.State st = sessions.state(r);
        List<JsonObject> out = new ArrayList<>();
        switch (special) {
            case "RECENT":
                for (JsonObject c : catalog.contents) {
                    if (c.has("addedDate")) {
                        out.add(c);
                    }
                }
                return sort(out, "addedDate", "desc", null);
            case "FAVOURITES":
                synchronized (sessions) {
                    return byIds(new ArrayList<>(st.favourites));
                }
            case "LAST_VIEWED":
                synchronized (sessions) {
                    return byIds(new ArrayList<>(st.lastViewed));
                }
            case "RENTED":
                synchronized (sessions) {
                    List<Integer> ids = new ArrayList<>();
                    long now = System.currentTimeMillis();
                    st.rentals.forEach((id, end) -> {
                        if (end > now) {
                            ids.add(id);
                        }
                    });
                    return byIds(ids);
                }
            case "SIMILAR":
                JsonObject c = catalog.content(r.getInt("contentId", 0));
                return c == null ? out : similar(c);
            default:
                List<JsonObject> members = sort(catalog.members(categoryId), "orderId", "asc", null);
                if (cat != null) {
                    for (JsonObject child : sortedCategories(catalog.childCategories(categoryId))) {
                        out.add(catalog.categoryItem(child));
                    }
                }
                out.addAll(members);
                return out;
        }
    }

    private List<JsonObject> byIds(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject c = catalog.content(id);
            if (c == null && catalog.category(id) != null) {
                c = catalog.categoryItem(catalog.category(id));
            }
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    /** The contents of a category and of all its sub-categories, without repeats. */
    private List<JsonObject> membersDeep(int categoryId) {
        Set<JsonObject> out = new LinkedHashSet<>(catalog.members(categoryId));
        for (JsonObject child : catalog.childCategories(categoryId)) {
            out.addAll(membersDeep(child.get("categoryId").getAsInt()));
        }
        return new ArrayList<>(out);
    }

    /** Contents sharing a genre with {@code c} (not itself, nor its own episodes/seasons), most genres in common first. */
    private List<JsonObject> similar(JsonObject c) {
        Set<String> genres = new LinkedHashSet<>(strings(Catalog.array(c, "genres")));
        int id = Catalog.intOf(c, "contentId");
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonObject o : catalog.contents) {
            String type = Catalog.str(o, "contentType");
            if (Catalog.intOf(o, "contentId") == id || Catalog.intOf(o, "contentId") == Catalog.intOf(c, "seriesId") || "SEASON".equals(type) || "EPISODE".equals(type) || isLive(o)) {
                continue;
            }
            int common = 0;
            for (String g : strings(Catalog.array(o, "genres"))) {
                if (genres.contains(g)) {
                    common++;
                }
            }
            if (common > 0) {
                scores.put(o, common);
            }
        }
        return sort(new ArrayList<>(scores.keySet()), "relevance", "", scores);
    }

    /** The tags carried by the given contents, as TagData items (estimatedResults = how many carry it). */
    private List<JsonObject> tagsOf(List<JsonObject> contents) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Catalog.array(catalog.root, "tags")) {
            JsonObject tag = e.getAsJsonObject();
            int count = 0;
            for (JsonObject c : contents) {
                if (Catalog.containsText(Catalog.array(c, "tags"), Catalog.str(tag, "tagId"))) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("tagId", Catalog.str(tag, "tagId"));
                o.addProperty("tagName", Catalog.str(tag, "tagName"));
                o.addProperty("orderId", Catalog.intOf(tag, "orderId"));
                o.addProperty("isPrimaryTag", tag.has("isPrimaryTag") && tag.get("isPrimaryTag").getAsBoolean());
                o.addProperty("score", count * 10);
                o.addProperty("estimatedResults", count);
                out.add(o);
            }
        }
        out.sort(Comparator.comparingInt(o -> o.get("orderId").getAsInt()));
        return out;
    }

    private JsonObject tag(String tagId, String tagName) {
        for (JsonElement e : Catalog.array(catalog.root, "tags")) {
            JsonObject t = e.getAsJsonObject();
            if ((!tagId.isEmpty() && Catalog.str(t, "tagId").equals(tagId))
                    || (tagId.isEmpty() && Catalog.str(t, "tagName").equalsIgnoreCase(tagName))) {
                return t;
            }
        }
        return null;
    }

    private boolean inCategoryNamed(JsonObject c, Set<String> names) {
        List<JsonElement> ids = new ArrayList<>();
        Catalog.array(c, "categories").forEach(ids::add);
        if ("EPISODE".equals(Catalog.str(c, "contentType"))) {
            JsonObject series = catalog.content(Catalog.intOf(c, "seriesId"));
            Catalog.array(series, "categories").forEach(ids::add);
        }
        for (JsonElement id : ids) {
            JsonObject cat = catalog.category(id.getAsInt());
            while (cat != null) {
                if (names.contains(Catalog.fold(Catalog.str(cat, "categoryName")))) {
                    return true;
                }
                cat = cat.has("parentId") ? catalog.category(cat.get("parentId").getAsInt()) : null;
            }
        }
        return false;
    }

    private int score(JsonObject c, String query, Set<String> fields, boolean exact) {
        boolean all = fields.isEmpty();
        String title = Catalog.fold(Catalog.str(c, "contentTitle") + " " + Catalog.str(c, "contentSubtitle")).trim();
        JsonObject d = c.has("details") ? c.getAsJsonObject("details") : new JsonObject();
        List<String> texts = new ArrayList<>();
        if (all || fields.contains("TITLE")) {
            texts.add(title);
        }
        if (all || fields.contains("DIRECTOR")) {
            texts.add(Catalog.fold(Catalog.str(d, "directors")));
        }
        if (all || fields.contains("CAST")) {
            texts.add(Catalog.fold(Catalog.str(d, "actors")));
        }
        if (all || fields.contains("GENRE")) {
            texts.add(Catalog.fold(String.join(" ", strings(Catalog.array(c, "genres")))));
        }
        if (all || fields.contains("YEAR")) {
            texts.add(Catalog.str(d, "year"));
        }
        if (exact) {
            for (String t : texts) {
                for (String part : t.split(",")) {
                    if (part.trim().equals(query)) {
                        return t.equals(title) ? 3 : 1;
                    }
                }
            }
            return 0;
        }
        String joined = String.join(" ", texts);
        for (String word : query.split("\\s+")) {
            if (!joined.contains(word)) {
                return 0;
            }
        }
        if ((all || fields.contains("TITLE")) && title.startsWith(query)) {
            return 3;
        }
        return (all || fields.contains("TITLE")) && title.contains(query) ? 2 : 1;
    }

    /** showSeries=N leaves series out. */
    private static List<JsonObject> showSeries(List<JsonObject> items, Request r) {
        if (!r.has("showSeries") || r.yes("showSeries")) {
            return items;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            if (!"SERIES".equals(Catalog.str(c, "contentType"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** filterGenres (any of a comma list), filterLanguage (an audio language), filterSubtitles (any of a comma list). */
    private static List<JsonObject> filter(List<JsonObject> items, Request r) {
        List<String> genres = csv(r.get("filterGenres"));
        List<String> subtitles = csv(r.get("filterSubtitles"));
        String language = r.has("filterLanguage") ? r.get("filterLanguage") : "";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            if (!genres.isEmpty() && !anyOf(Catalog.array(c, "genres"), genres)) {
                continue;
            }
            if (!subtitles.isEmpty() && !anyOf(Catalog.array(c, "subtitleLanguages"), subtitles)) {
                continue;
            }
            if (!language.isEmpty() && !Catalog.containsText(Catalog.array(c, "audioLanguages"), language)) {
                continue;
            }
            out.add(c);
        }
        return out;
    }

    private static boolean anyOf(JsonArray values, List<String> wanted) {
        for (String w : wanted) {
            if (Catalog.containsText(values, w)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.isBlank() && !"null".equals(part.trim())) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /**
     * Sorts by orderBy: relevance (the given scores, best first), contentTitle/title,
     * contentYear/year, averageRating/rating, addedDate/date, orderId (the default).
     * sortDirection desc reverses every order except relevance.
     */
    private List<JsonObject> sort(List<JsonObject> items, String orderBy, String direction, Map<JsonObject, Integer> scores) {
        List<JsonObject> out = new ArrayList<>(items);
        String key = orderBy == null ? "" : orderBy.toLowerCase(Locale.ROOT);
        Comparator<JsonObject> cmp;
        switch (key) {
            case "relevance":
                Map<JsonObject, Integer> s = scores == null ? Map.of() : scores;
                cmp = Comparator.comparingInt((JsonObject c) -> -s.getOrDefault(c, 0))
                        .thenComparingInt(c -> Catalog.intOf(c, "orderId"));
                out.sort(cmp);
                return out;
            case "contenttitle":
            case "title":
                cmp = Comparator.comparing((JsonObject c) -> Catalog.fold(Catalog.str(c, "contentTitle")));
                break;
            case "contentyear":
            case "year":
                cmp = Comparator.comparingInt(c -> Catalog.intOf(c.has("details") ? c.getAsJsonObject("details") : null, "year"));
                break;
            case "averagerating":
            case "rating":
                cmp = Comparator.comparingDouble(this::averageRating);
                break;
            case "addeddate":
            case "date":
                cmp = Comparator.comparing((JsonObject c) -> Catalog.str(c, "addedDate"));
                break;
            default:
                cmp = Comparator.comparingInt(c -> Catalog.intOf(c, "orderId"));
                break;
        }
        if ("desc".equalsIgnoreCase(direction)) {
            cmp = cmp.reversed();
        }
        out.sort(cmp);
        return out;
    }

    /** hits = page size (0: all); offset = 1-based page number (0: the first). */
    private static List<JsonObject> page(List<JsonObject> items, int hits, int offset) {
        if (hits <= 0) {
            return items;
        }
        int from = Math.max(0, offset - 1) * hits;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + hits)));
    }

    /** List items with the viewer's own rating and the live average rating. */
    private JsonArray listItems(List<JsonObject> items, Request r) {
        Sessions.State st = sessions.state(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : items) {
            JsonObject o = catalog.listItem(c, base());
            if (catalog.content(Catalog.intOf(c, "contentId")) == c) {
                o.addProperty("averageRating", averageRating(c));
                synchronized (sessions) {
                    o.addProperty("userRating", st.ratings.getOrDefault(Catalog.intOf(c, "contentId"), 0));
                }
            }
            out.add(o);
        }
        return out;
    }

    /** The data's average (over its ratingCount raters) merged with the ratings given here. */
    private double averageRating(JsonObject c) {
        int id = Catalog.intOf(c, "contentId");
        double sum = Catalog.dbl(c, "averageRating") * Catalog.intOf(c, "ratingCount");
        int count = Catalog.intOf(c, "ratingCount");
        synchronized (sessions) {
            for (Sessions.State st : sessions.allStates()) {
                Integer mine = st.ratings.get(id);
                if (mine != null) {
                    sum += mine;
                    count++;
                }
            }
        }
        if (count == 0) {
            return Catalog.dbl(c, "averageRating");
        }
        return Math.round(sum / count * 10d) / 10d;
    }

    /** Free titles, titles in one of the user's packages, and titles the viewer rented may be watched. */
    private boolean canWatch(JsonObject user, Sessions.State st, JsonObject c) {
        if (c.has("free") && c.get("free").getAsBoolean()) {
            return true;
        }
        JsonObject owner = c;
        if ("EPISODE".equals(Catalog.str(c, "contentType")) && catalog.content(Catalog.intOf(c, "seriesId")) != null) {
            owner = catalog.content(Catalog.intOf(c, "seriesId"));
            if (owner.has("free") && owner.get("free").getAsBoolean()) {
                return true;
            }
        }
        synchronized (sessions) {
            Long end = st.rentals.get(Catalog.intOf(c, "contentId"));
            if (end != null && end > System.currentTimeMillis()) {
                return true;
            }
        }
        if (user == null) {
            return false;
        }
        String pkg = Catalog.str(owner, "technicalPackage");
        for (JsonElement p : Catalog.array(user.getAsJsonObject("profile"), "packageList")) {
            if (!pkg.isEmpty() && Catalog.str(p.getAsJsonObject(), "packageName").equalsIgnoreCase(pkg)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLive(JsonObject c) {
        for (JsonElement v : Catalog.array(c, "variants")) {
            if ("LIVE".equals(Catalog.str(v.getAsJsonObject(), "contentType"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject resolve(JsonObject o) {
        return StubBackend.GSON.fromJson(StubBackend.GSON.toJson(o).replace("${base}", base()), JsonObject.class);
    }

    private static JsonObject parseJson(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
