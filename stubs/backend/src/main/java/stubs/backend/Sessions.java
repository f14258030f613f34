// Stand-in for the missing backend: what it remembers per session and per user (logins, favourites, ratings, bookmarks, rentals, devices).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * State kept in memory while the server runs. A browser-like client is told apart by its
 * {@code JSESSIONID} cookie; after a login, its {@code avs_cookie} names the user, and the user's
 * state (favourites, ratings, bookmarks, ...) follows the user across sessions.
 */
final class Sessions {

    /** What one viewer (a user, or an anonymous session) has done. */
    static final class State {
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Map<Integer, Integer> ratings = new LinkedHashMap<>();
        final Map<Integer, Integer> bookmarks = new LinkedHashMap<>();
        /** Most recent first. */
        final List<Integer> lastViewed = new ArrayList<>();
        /** Rented content id -> end of the rental (ms). */
        final Map<Integer, Long> rentals = new LinkedHashMap<>();
        String subAccountId;
        String pin;
        String rememberPin = "N";
        String rememberPurchasePin = "N";
        int keepAliveCount;

        void viewed(int contentId) {
            lastViewed.remove(Integer.valueOf(contentId));
            lastViewed.add(0, contentId);
        }
    }

    private final Catalog catalog;
    private final Map<String, State> states = new LinkedHashMap<>();
    /** avs_cookie value -> username. */
    private final Map<String, String> logins = new LinkedHashMap<>();
    /** avs_cookie value -> accountDeviceId sent at login. */
    private final Map<String, String> loginDevices = new LinkedHashMap<>();
    /** accountDeviceId -> username, for devices that logged in with remember=Y. */
    private final Map<String, String> remembered = new LinkedHashMap<>();
    /** username -> registered device ids. */
    private final Map<String, Set<String>> devices = new LinkedHashMap<>();

    Sessions(Catalog catalog) {
        this.catalog = catalog;
        for (JsonElement e : Catalog.array(catalog.users, "users")) {
            JsonObject u = e.getAsJsonObject();
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement d : Catalog.array(u, "devices")) {
                ids.add(d.getAsString());
            }
            devices.put(Catalog.str(u, "username"), ids);
        }
    }

    synchronized JsonObject user(String username) {
        for (JsonElement e : Catalog.array(catalog.users, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (Catalog.str(u, "username").equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    /** The logged user of a call, or null. */
    synchronized JsonObject loggedUser(StubBackend.Request r) {
        String name = logins.get(r.cookies.getOrDefault("avs_cookie", ""));
        return name == null ? null : user(name);
    }

    /** The device id the session logged in with ("" if none). */
    synchronized String loginDevice(StubBackend.Request r) {
        return loginDevices.getOrDefault(r.cookies.getOrDefault("avs_cookie", ""), "");
    }

    /** The state of the viewer: the logged user's, else the anonymous session's. */
    synchronized State state(StubBackend.Request r) {
        JsonObject user = loggedUser(r);
        String key = user != null ? "user:" + Catalog.str(user, "username")
                : "session:" + r.cookies.getOrDefault("JSESSIONID", "none");
        return states.computeIfAbsent(key, k -> new State());
    }

    /** Every viewer's state (for the average ratings). */
    synchronized List<State> allStates() {
        return new ArrayList<>(states.values());
    }

    /** Logs a user in and returns the new avs_cookie value. */
    synchronized String login(JsonObject user, String accountDeviceId, boolean remember) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String name = Catalog.str(user, "username");
        logins.put(token, name);
        loginDevices.put(token, accountDeviceId == null ? "" : accountDeviceId);
        if (remember && accountDeviceId != null && !accountDeviceId.isEmpty()) {
            remembered.put(accountDeviceId, name);
        }
        return token;
    }

    /** The user a remembered device belongs to, or null. */
    synchronized JsonObject rememberedUser(String accountDeviceId) {
        String name = remembered.get(accountDeviceId);
        return name == null ? null : user(name);
    }

    /** Ends the session of the call; with {@code forgetDevice} the device is no longer remembered. */
    synchronized void logout(StubBackend.Request r, boolean forgetDevice) {
        String token = r.cookies.getOrDefault("avs_cookie", "");
        String device = loginDevices.remove(token);
        logins.remove(token);
        if (forgetDevice && device != null) {
            remembered.remove(device);
        }
    }

    synchronized Set<String> devices(JsonObject user) {
        return devices.computeIfAbsent(Catalog.str(user, "username"), k -> new LinkedHashSet<>());
    }
}
