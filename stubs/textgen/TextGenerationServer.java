// Stand-in for the text-generation service (an OpenAI-style chat-completions server): a small local HTTP server that writes its essay from the prompt it receives.
package textgen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** POST /v1/chat/completions {"messages":[{"role":"user","content":prompt}]} -> {"choices":[{"message":{"content":essay}}]}. */
public final class TextGenerationServer {
    private HttpServer server;
    /** Prompts received, oldest first. */
    public final List<String> prompts = new ArrayList<>();

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every request method reaches handle, and no Authorization header is checked, unlike an
        // OpenAI-style API, which rejects a missing key with 401.
        server.createContext("/v1/chat/completions", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }
    public synchronized void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        String prompt = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
            String last = null;
            while (m.find()) last = m.group(1); // the last message is the user's request
            if (last != null) prompt = unescape(last);
        }
        // The reply has none of the id, created, model or usage fields of a real chat-completions
        // response, and compose builds its text from a template, not a model.
        String reply = prompt == null ? "{\"error\":{\"message\":\"expected a POST with messages[].content\"}}"
                : "{\"object\":\"chat.completion\",\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":\""
                  + escape(compose(prompt)) + "\"},\"finish_reason\":\"stop\"}]}";
        if (prompt != null) synchronized (prompts) { prompts.add(prompt); }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(prompt == null ? 400 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    /** A title and an essay of the requested number of words, built from the "Label: value" lines of the prompt. */
    static String compose(String prompt) {
        Map<String, String> fields = new LinkedHashMap<>();
        boolean references = false;
        for (String line : prompt.split("\n")) {
            int colon = line.indexOf(':');
            if (line.toLowerCase().contains("reference")) references = true;
            if (colon > 0) fields.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String topic = find(fields, "topic", "subject") != null ? find(fields, "topic", "subject") : prompt.split("\n")[0].trim();
        String thesis = find(fields, "key message", "thesis"), type = find(fields, "type", "style"), tone = find(fields, "tone");
        String level = find(fields, "level"), guideline = find(fields, "guideline"), length = find(fields, "length", "word");
        Matcher digits = Pattern.compile("\\d+").matcher(length == null ? "" : length);
        // Any model or max_tokens field in the request is ignored; the essay length comes only
        // from the first number on a prompt line whose label contains length or word, default 150,
        // capped at 5000.
        int words = digits.find() ? Math.min(Integer.parseInt(digits.group()), 5000) : 150;

        List<String> sentences = new ArrayList<>();
        sentences.add("This " + (type == null ? "" : type.toLowerCase() + " ") + "essay looks at " + topic + ".");
        if (thesis != null) sentences.add("Its central point is that " + thesis + ".");
        if (level != null) sentences.add("It is written for a " + level + " reader.");
        if (tone != null) sentences.add("The voice stays " + tone.toLowerCase() + " throughout.");
        if (guideline != null) sentences.add("As asked, " + guideline + ".");
        sentences.add("Each part of " + topic + " is taken in turn and explained with care.");
        if (thesis != null) sentences.add("Taken together, the evidence supports that " + thesis + ".");
        StringBuilder essay = new StringBuilder();
        int count = 0; // words written; a paragraph break every 60
        for (int s = 0; count < words; s++) {
            for (String word : sentences.get(s % sentences.size()).split(" ")) {
                if (word.isEmpty() || count >= words) continue;
                essay.append(count == 0 ? "" : count % 60 == 0 ? "\n\n" : " ").append(word);
                count++;
            }
        }
        if (count > 0 && Character.isLetterOrDigit(essay.charAt(essay.length() - 1))) essay.append('.');
        String title = (type == null ? "Essay" : type + " essay") + ": " + topic;
        String refs = references ? "\n\nReferences\nWriter, A. (2024). " + topic + ". Example Press." : "";
        return title + "\n\n" + essay + refs;
    }

    private static String find(Map<String, String> fields, String... keys) {
        for (String key : keys)
            for (Map.Entry<String, String> e : fields.entrySet())
                if (e.getKey().contains(key) && !e.getValue().isEmpty()) return e.getValue();
        return null;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { out.append(c); continue; }
            char n = s.charAt(++i);
            if (n == 'n') out.append('\n'); else if (n == 't') out.append('\t'); else if (n == 'r') out.append('\r');
            else if (n == 'u') { out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else out.append(n); // \" \\ \/
        }
        return out.toString();
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c == '\n') out.append("\\n");
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        TextGenerationServer server = new TextGenerationServer();
        server.start(8089);
        System.out.println("Text-generation stand-in on http://127.0.0.1:" + server.port() + "/v1/chat/completions");
    }
}
