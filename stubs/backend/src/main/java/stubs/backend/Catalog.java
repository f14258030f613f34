// Stand-in for the missing backend: the catalogue, users and settings read from the data files in stubs/backend/data.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only data: {@code catalog.json} (categories and contents), {@code users.json},
 * {@code properties.json}, {@code settings.json} and {@code news.json}.
 * Contents keep the field names that the app's parsers read; the extra fields that only this
 * server uses (categories, tags, genres, languages, details, variants, offers, ...) are left out
 * of the list items it sends.
 */
final class Catalog {

    /** The fields of a content that list answers carry (ParserResponse reads these). */
    private static final String[] LIST_FIELDS = {
            "contentId", "contentType", "contentTitle", "contentSubtitle", "urlPictures", "orderId",
            "averageRating", "pcLevelVod", "pcExtendedRatings", "technicalPackage", "linkUrl", "linkMode",
            "categoryId", "categoryName", "categoryType", "isCategoryPage",
            "seriesId", "seriesContentId", "seasonId", "seasonContentId", "additionalData"};

    final JsonObject root;
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> contents = new ArrayList<>();
    final Map<Integer, JsonObject> contentById = new LinkedHashMap<>();
    final Map<Integer, JsonObject> categoryById = new LinkedHashMap<>();
    final JsonObject users;
    final JsonObject properties;
    final JsonArray settings;
    final JsonObject news;
    private final Path imgDir;

    Catalog(Path dataDir) throws IOException {
        imgDir = dataDir.resolve("static/img");
        root = read(dataDir.resolve("catalog.json")).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            categories.add(c);
            categoryById.put(c.get("categoryId").getAsInt(), c);
        }
        for (JsonElement e : root.getAsJsonArray("contents")) {
            JsonObject c = e.getAsJsonObject();
            contents.add(c);
            contentById.put(c.get("contentId").getAsInt(), c);
        }
        users = read(dataDir.resolve("users.json")).getAsJsonObject();
        properties = read(dataDir.resolve("properties.json")).getAsJsonObject();
        properties.remove("_about");
        settings = read(dataDir.resolve("settings.json")).getAsJsonObject().getAsJsonArray("settings");
        news = read(dataDir.resolve("news.json")).getAsJsonObject();
    }

    private static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- lookups

    JsonObject content(int id) {
        return contentById.get(id);
    }

    JsonObject category(int id) {
        return categoryById.get(id);
    }

    /** The content that owns a CDN id (cp_id) of one of its variants, or null. */
    JsonObject contentByCpId(String cpId) {
        for (JsonObject c : contents) {
            for (JsonElement v : array(c, "variants")) {
                if (str(v.getAsJsonObject(), "cp_id").equals(cpId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The content and offer of a solution offer id (so_id), or null. */
    JsonObject[] offer(String soId) {
        for (JsonObject c : contents) {
            for (JsonElement o : array(c, "offers")) {
                if (str(o.getAsJsonObject(), "so_id").equals(soId)) {
                    return new JsonObject[]{c, o.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /**
     * The members of a category id: contents listed in it, the seasons of a series id and the
     * episodes of a season id, in catalogue order.
     */
    List<JsonObject> members(int categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : contents) {
            String type = str(c, "contentType");
            if (contains(array(c, "categories"), categoryId)
                    || ("SEASON".equals(type) && intOf(c, "seriesId") == categoryId)
                    || ("EPISODE".equals(type) && intOf(c, "seasonId") == categoryId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Child categories of a category, by their parentId. */
    List<JsonObject> childCategories(int parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : categories) {
            if (c.has("parentId") && c.get("parentId").getAsInt() == parentId) {
                out.add(c);
            }
        }
        return out;
    }

    /** The list item of a content: only the fields the app reads, with {@code ${base}} resolved. */
    JsonObject listItem(JsonObject c, String base) {
        JsonObject o = new JsonObject();
        for (String f : LIST_FIELDS) {
            if (c.has(f)) {
                JsonElement v = c.get(f);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    o.addProperty(f, v.getAsString().replace("${base}", base));
                } else {
                    o.add(f, v.deepCopy());
                }
            }
        }
        return o;
    }

    /** A category as a ContentData item (GetMenuItems, GetStaticArrayList, GetCategoryByTagName). */
    JsonObject categoryItem(JsonObject cat) {
        JsonObject o = new JsonObject();
        o.addProperty("contentId", cat.get("categoryId").getAsInt());
        o.addProperty("categoryId", cat.get("categoryId").getAsInt());
        o.addProperty("categoryName", str(cat, "categoryName"));
        o.addProperty("contentTitle", str(cat, "categoryName"));
        o.addProperty("contentType", str(cat, "contentType"));
        o.addProperty("categoryType", str(cat, "contentType"));
        o.addProperty("orderId", intOf(cat, "orderId"));
        o.addProperty("urlPictures", str(cat, "urlPictures"));
        o.addProperty("isCategoryPage", cat.has("isCategoryPage") && cat.get("isCategoryPage").getAsBoolean());
        return o;
    }

    /** The placeholder image file (under static/img) of a picture id; unknown ids get the default one. */
    String pictureFile(String picture) {
        // a variant's picture id is its content's id (the end screen reads it as one)
        if (picture.matches("\\d{1,9}") && content(Integer.parseInt(picture)) != null) {
            picture = str(content(Integer.parseInt(picture)), "urlPictures");
        }
        for (String ext : new String[]{".jpg", ".png"}) {
            if (!picture.isEmpty() && !picture.contains("..") && Files.isRegularFile(imgDir.resolve(picture + ext))) {
                return picture + ext;
            }
        }
        return "default.jpg";
    }

    /**
     * {"<season contentId>":"<episodes>,<season number>"} for every season; a season's number is
     * its place among its series' seasons by orderId.
     */
    JsonObject seasonNumbering() {
        JsonObject out = new JsonObject();
        for (JsonObject season : contents) {
            if (!"SEASON".equals(str(season, "contentType"))) {
                continue;
            }
            int number = 1;
            int episodes = 0;
            for (JsonObject c : contents) {
                if ("SEASON".equals(str(c, "contentType")) && intOf(c, "seriesId") == intOf(season, "seriesId")
                        && intOf(c, "orderId") < intOf(season, "orderId")) {
                    number++;
                }
                if ("EPISODE".equals(str(c, "contentType")) && intOf(c, "seasonId") == intOf(season, "contentId")) {
                    episodes++;
                }
            }
            out.addProperty(String.valueOf(intOf(season, "contentId")), episodes + "," + number);
        }
        return out;
    }

    /** The news feed of one category (the shape NewsResponse reads), or null for an unknown one. */
    JsonObject news(String categoryId, String base) {
        JsonObject feed = categoryId.startsWith("_") ? null : news.getAsJsonObject(categoryId);
        if (feed == null) {
            return null;
        }
        return StubBackend.GSON.fromJson(StubBackend.GSON.toJson(feed).replace("${base}", base), JsonObject.class);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonArray array(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** The object at a path of names, or null where one is missing. */
    static JsonObject object(JsonObject o, String... path) {
        for (String name : path) {
            o = o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
        }
        return o;
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static int intOf(JsonObject o, String name) {
        try {
            return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0d;
    }

    static boolean contains(JsonArray a, int value) {
        for (JsonElement e : a) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    static boolean containsText(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Lower case without accents, for matching search text. */
    static String fold(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
