/*
 * Stand-in for the dealer API server (openapi.example, staging-openapi.example), which can't be had here.
 * A small HTTP server on 127.0.0.1 that the SDK reaches through the JDK proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT) against the staging URL; it reads the absolute request URI.
 * Its data files (resources under dealer-server/) hold the dealer API keys, the SIM inventory, the free numbers,
 * the lines in service and the RSA private key matching 001_com's public.der asset. app/init is the licence
 * server: it always refuses, no licence key is ever issued.
 */
package com.evvodex.stubs.dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class DealerServer {

    private static final String API_PREFIX = "/api/";
    private static final String REFUSED = "-500";
    private static final Set<String> ID_TYPES = Set.of("mykad", "ARMY_ID", "passport");
    /** Smallest side, in pixels, of a document photo that can be read. */
    private static final int MIN_IMAGE_SIDE = 100;

    private static HttpServer server;
    private static PrivateKey privateKey;
    private static Set<String> apiKeys;
    /** ICCID -> the number (without the leading 0) the SIM comes with. */
    private static Map<String, String> sims;
    private static Set<String> freeNumbers;
    /** Number in service -> {ICCID, owner's ID number}. */
    private static Map<String, String[]> lines;
    private static Set<String> simsInUse;

    private DealerServer() {
    }

    /** Argument: the port (0 or none = any free port). Prints the bound port and keeps serving. */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Dealer server stand-in listening on 127.0.0.1:" + port);
        System.out.println("SDK side: useProduction=false, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }

    /** Loads the data files afresh, so every start begins from the same state; returns the bound port. */
    public static synchronized int start(int port) throws Exception {
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(data("private-key.der").readAllBytes()));
        apiKeys = new HashSet<>(lines("api-keys.txt"));
        sims = new LinkedHashMap<>();
        for (String line : lines("sims.txt")) {
            String[] f = line.split("\\s+");
            sims.put(f[0], f[1]);
        }
        freeNumbers = new LinkedHashSet<>(lines("free-numbers.txt"));
        lines = new HashMap<>();
        simsInUse = new HashSet<>();
        for (String line : lines("subscribers.txt")) {
            String[] f = line.split("\\s+");
            lines.put(f[0], new String[]{f[1], f[2]});
            simsInUse.add(f[1]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DealerServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static InputStream data(String name) {
        return DealerServer.class.getResourceAsStream("/dealer-server/" + name);
    }

    private static List<String> lines(String name) throws IOException {
        List<String> result = new ArrayList<>();
        for (String line : new String(data(name).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) result.add(line);
        }
        return result;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        JsonObject answer;
        synchronized (DealerServer.class) {
            String route = path != null && path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length()) : "";
            boolean get = method.equals("GET");
            boolean post = method.equals("POST");
            if (post && route.equals("app/init")) {
                answer = init(parse(body));
            } else if (!apiKeys.contains(exchange.getRequestHeaders().getFirst("apiKey"))) {
                status = 401;
                answer = answer(false, "401", "Unknown or missing apiKey");
            } else if (get && route.startsWith("app/simNumber/")) {
                answer = simNumber(route.substring("app/simNumber/".length()));
            } else if (get && route.startsWith("app/preferNumber/")) {
                answer = preferNumber(route.substring("app/preferNumber/".length()));
            } else if (post && (route.equals("app/simReg") || route.equals("app/simRepl") || route.equals("app/simPort"))) {
                answer = submit(route, body);
            } else if (post && route.equals("app/okayDoc/validateID")) {
                answer = validateId(parse(body));
            } else {
                status = 404;
                answer = answer(false, "404", "No such service: " + method + " " + path);
            }
        }
        System.out.println("dealer-server: " + method + " " + path + " -> " + status + " " + answer.get("resultCode")
                + " " + answer.get("message"));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(boolean resultCode, String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", resultCode);
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject parse(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The field as text; null when it is absent, null or not a plain value. */
    private static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** A number as the forms write it ("0123456789") in the data files' form ("123456789"). */
    private static String national(String number) {
        return number != null && number.startsWith("0") ? number.substring(1) : number;
    }

    /** The licence server: it never issues a licence key. */
    private static JsonObject init(JsonObject request) {
        if (!apiKeys.contains(text(request, "apiKey"))) {
            return answer(false, "401", "Unknown API key");
        }
        return answer(false, "403", "No scanning licence is issued for " + text(request, "appId"));
    }

    private static JsonObject simNumber(String iccid) {
        String refusal = simRefusal(iccid);
        if (refusal != null) return answer(false, "404", refusal);
        JsonObject answer = answer(true, "200", "SIM " + iccid + " is free");
        answer.addProperty("simNumber", sims.get(iccid));
        return answer;
    }

    private static JsonObject preferNumber(String digits) {
        JsonArray found = new JsonArray();
        for (String number : freeNumbers) {
            if (number.endsWith(digits)) found.add(number);
        }
        JsonObject answer = answer(true, "200", found.size() + " free numbers end in " + digits);
        answer.add("desiredMSISDN", found);
        return answer;
    }

    /** Why this SIM can't be taken into service, or null when it can. */
    private static String simRefusal(String iccid) {
        if (!sims.containsKey(iccid)) return "Unknown SIM " + iccid;
        if (simsInUse.contains(iccid)) return "SIM " + iccid + " is already in service";
        return null;
    }

    /** The form inside {"key", "data"}: RSA-decrypt the AES key, AES-decrypt the data; null when unreadable. */
    private static JsonObject readPayload(String body) {
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(request.get("key").getAsString()));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] form = aes.doFinal(Base64.getDecoder().decode(request.get("data").getAsString()));
            return JsonParser.parseString(new String(form, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject submit(String route, String body) {
        JsonObject form = readPayload(body);
        if (form == null) return answer(false, REFUSED, "The payload could not be read");
        List<String> required = new ArrayList<>(List.of("partnerDealerCode", "firstName", "idType", "idNumber"));
        if (route.equals("app/simReg")) required.addAll(List.of("simNumber", "gender", "dob"));
        if (route.equals("app/simRepl")) required.addAll(List.of("simNumber", "msisdn"));
        if (route.equals("app/simPort")) required.addAll(List.of("simNumber", "msisdnToPortIn", "currentProvider"));
        for (String name : required) {
            String value = text(form, name);
            if (value == null || value.isEmpty()) return answer(false, REFUSED, "Missing " + name);
        }
        if (!ID_TYPES.contains(text(form, "idType"))) return answer(false, REFUSED, "Unknown idType " + text(form, "idType"));
        JsonArray photos = form.has("photos") && form.get("photos").isJsonArray() ? form.getAsJsonArray("photos") : new JsonArray();
        String photo = photos.isEmpty() || !photos.get(0).isJsonPrimitive() ? null : photos.get(0).getAsString();
        if (photo == null || photo.isEmpty()) return answer(false, REFUSED, "Missing the identity photo");

        String idNumber = text(form, "idNumber");
        String msisdn;
        try {
            if (route.equals("app/simReg")) {
                msisdn = register(form, idNumber);
            } else if (route.equals("app/simRepl")) {
                msisdn = replace(form, idNumber);
            } else {
                msisdn = portIn(form, idNumber);
            }
        } catch (Refused e) {
            return answer(false, REFUSED, e.getMessage());
        }
        JsonObject answer = answer(true, "200", "0" + msisdn + " in service");
        answer.addProperty("msisdn", msisdn);
        return answer;
    }

    private static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static void checkSim(String iccid) throws Refused {
        String refusal = simRefusal(iccid);
        if (refusal != null) throw new Refused(refusal);
    }

    /** Each of these records the registration and returns the number now in service. */
    private static String register(JsonObject form, String idNumber) throws Refused {
        String iccid = text(form, "simNumber");
        checkSim(iccid);
        String msisdn = sims.get(iccid);
        String chosen = national(text(form, "blockedNumber"));
        if (chosen != null) {
            if (!freeNumbers.remove(chosen)) throw new Refused("Number 0" + chosen + " is not free");
            msisdn = chosen;
        }
        lines.put(msisdn, new String[]{iccid, idNumber});
        simsInUse.add(iccid);
        return msisdn;
    }

    private static String replace(JsonObject form, String idNumber) throws Refused {
        String iccid = text(form, "simNumber");
        checkSim(iccid);
        String msisdn = national(text(form, "msisdn"));
        String[] line = lines.get(msisdn);
        if (line == null) throw new Refused("Number 0" + msisdn + " is not in service");
        if (!line[1].equalsIgnoreCase(idNumber)) throw new Refused("ID number " + idNumber + " is not the owner of 0" + msisdn);
        // The old SIM stays retired in simsInUse.
        lines.put(msisdn, new String[]{iccid, idNumber});
        simsInUse.add(iccid);
        return msisdn;
    }

    private static String portIn(JsonObject form, String idNumber) throws Refused {
        String iccid = text(form, "simNumber");
        checkSim(iccid);
        String msisdn = national(text(form, "msisdnToPortIn"));
        lines.put(msisdn, new String[]{iccid, idNumber});
        simsInUse.add(iccid);
        return msisdn;
    }

    /** Judges a document photo: an image javax.imageio can read, of a size a document photo has. */
    private static JsonObject validateId(JsonObject request) {
        String base64Image = text(request, "base64Image");
        if (base64Image == null) return answer(false, "400", "Missing base64Image");
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64Image)));
        } catch (IllegalArgumentException | IOException e) {
            image = null;
        }
        String message;
        if (image == null) {
            message = "The document image could not be read";
        } else if (Math.min(image.getWidth(), image.getHeight()) < MIN_IMAGE_SIDE) {
            message = "The document image is " + image.getWidth() + "x" + image.getHeight() + " pixels; it needs at least "
                    + MIN_IMAGE_SIDE + " pixels a side";
        } else {
            message = null;
        }
        JsonObject answer = answer(true, "200", message == null ? "The document image is readable" : message);
        answer.addProperty("valid", message == null);
        return answer;
    }
}
