package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the web engine's part for the WebViews on the screen (Robolectric has none): loads each
 * page that a WebView is told to load (over HTTP, from the app's assets, or the data given), tells
 * the WebView's clients as an engine does (started, title, finished, or an error when the page
 * can't be had), and keeps the page's texts and links for the screen and for taps. A link or
 * button whose action is a script call "Name.method('arg')" calls the page's JavaScript bridge
 * Name, as the page's script would; any other link goes through shouldOverrideUrlLoading, then
 * loads.
 */
class Browser {

    private static final Pattern LINK = Pattern.compile(
            "<a\\b[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>|<button\\b[^>]*onclick=\"([^\"]*)\"[^>]*>(.*?)</button>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SCRIPT_CALL = Pattern.compile("(?:javascript:)?\\s*(?:window\\.)?(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?");

    /** What a WebView shows: the load it shows (url, data, reloads), its lines of text, and its links (text, action). */
    private static class Page {
        String url;
        Object data;
        int reloads;
        final List<String> lines = new ArrayList<>();
        final List<String[]> links = new ArrayList<>();
    }

    private final Map<WebView, Page> pages = new WeakHashMap<>();

    /**
     * Loads what the WebViews under root were told to load since last time; true when any loaded.
     */
    boolean settle(View root) {
        boolean loaded = false;
        for (WebView view : webViews(root, false, new ArrayList<WebView>())) {
            ShadowWebView shadow = shadowOf(view);
            Page last = pages.get(view) != null ? pages.get(view) : new Page();
            Page page = new Page();
            page.url = shadow.getLastLoadedUrl();
            page.data = shadow.getLastLoadDataWithBaseURL();
            page.reloads = shadow.getReloadInvocations();
            boolean newData = page.data != null && page.data != last.data;
            if (!newData && (page.url == null || page.url.equals(last.url)) && page.reloads == last.reloads) {
                continue;
            }
            pages.put(view, page);
            ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
            if (newData || page.url == null) {
                load(view, data.baseUrl, data.data, page);
            } else {
                load(view, page.url, null, page);
            }
            loaded = true;
        }
        return loaded;
    }

    private void load(WebView view, String url, String data, Page page) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client != null) {
            client.onPageStarted(view, url, null);
        }
        String html;
        try {
            html = data != null ? data : fetch(url);
        } catch (IOException e) {
            if (client != null) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
                client.onPageFinished(view, url);
            }
            return;
        }
        Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        String body = html.replaceAll("(?is)<head>.*?</head>|<script\\b.*?</script>|<style\\b.*?</style>", "");
        Matcher link = LINK.matcher(body);
        StringBuffer marked = new StringBuffer();
        while (link.find()) {
            page.links.add(new String[]{text(link.group(2) != null ? link.group(2) : link.group(4)),
                    link.group(1) != null ? link.group(1) : link.group(3)});
            link.appendReplacement(marked, "\n");
        }
        link.appendTail(marked);
        for (String line : text(marked.toString().replaceAll("(?i)<(br|/?p|/?div|/?h\\d|/?li)\\b[^>]*>", "\n")).split("\n")) {
            if (!line.trim().isEmpty()) {
                page.lines.add(line.trim());
            }
        }
        if (title.find() && shadowOf(view).getWebChromeClient() != null) {
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, text(title.group(1)));
        }
        if (client != null) {
            client.onPageFinished(view, url);
        }
    }

    private static String fetch(String url) throws IOException {
        if (url.startsWith("file:///android_asset/")) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(22))) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&").trim();
    }

    /**
     * The page's texts and links, as the screen shows them.
     */
    String describe(WebView view) {
        Page page = pages.get(view);
        StringBuilder sb = new StringBuilder();
        if (page != null) {
            for (String line : page.lines) {
                sb.append("  web text \"").append(line).append("\"\n");
            }
            for (String[] link : page.links) {
                sb.append("  web link \"").append(link[0]).append("\"\n");
            }
        }
        return sb.toString();
    }

    /**
     * Taps the link with that text on a page under root; false when there is none.
     */
    boolean tap(View root, String text) throws Exception {
        for (WebView view : webViews(root, true, new ArrayList<WebView>())) {
            Page page = pages.get(view);
            for (String[] link : page == null ? new ArrayList<String[]>() : page.links) {
                if (link[0].equals(text)) {
                    follow(view, page, link[1]);
                    return true;
                }
            }
        }
        return false;
    }

    private void follow(WebView view, Page page, String action) throws Exception {
        Matcher call = SCRIPT_CALL.matcher(action);
        if (action.startsWith("javascript:") || !action.contains(":") && call.matches()) {
            if (!call.matches()) {
                return;
            }
            Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
            List<String> args = new ArrayList<>();
            Matcher arg = Pattern.compile("'([^']*)'|\"([^\"]*)\"").matcher(call.group(3));
            while (arg.find()) {
                args.add(arg.group(1) != null ? arg.group(1) : arg.group(2));
            }
            for (Method method : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                if (method.getName().equals(call.group(2)) && method.isAnnotationPresent(JavascriptInterface.class)
                        && method.getParameterCount() == args.size()) {
                    method.invoke(bridge, args.toArray());
                    return;
                }
            }
            return;
        }
        String base = shadowOf(view).getLastLoadedUrl() != null ? shadowOf(view).getLastLoadedUrl()
                : shadowOf(view).getLastLoadDataWithBaseURL().baseUrl;
        String url = URI.create(base).resolve(URI.create(action)).toString();
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    /**
     * The WebViews under view: all of them (a hidden one loads too), or those on the screen.
     */
    private static List<WebView> webViews(View view, boolean shown, List<WebView> found) {
        if (shown && view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), shown, found);
            }
        }
        return found;
    }
}
