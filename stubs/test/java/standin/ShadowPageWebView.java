/*
 * Stand-in for the WebView's renderer (not rebuilt): a Robolectric shadow of WebView, on top of
 * Robolectric's own ShadowWebView, that shows a page as plain text. loadUrl fetches the page with an
 * HTTP GET (file:///android_asset/ pages from the app's assets, about: pages empty), or takes the
 * data given to loadData or loadDataWithBaseURL, and tells the WebViewClient the page started and
 * finished; a redirect goes to the client's shouldOverrideUrlLoading first, a failed fetch to its
 * onReceivedError. The page's text is its HTML without tags, broken into lines at block tags and at
 * the view's width; getContentHeight is the height of those lines and onDraw draws them in black on
 * white. A javascript: URL runs no script: when it ends in alert("…") that text goes to the
 * WebChromeClient's onJsAlert. Registered for every test by shadows= in
 * src/test/resources/robolectric.properties (see README, Stand-ins).
 */
package standin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final String ASSETS = "file:///android_asset/";
    private static final Pattern ALERT = Pattern.compile("alert\\(\\s*([\"'])(.*?)\\1\\s*\\)\\s*;?\\s*$", Pattern.DOTALL);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final int MARGIN = 8;

    @RealObject
    private WebView view;

    private String pageUrl;
    private String pageTitle;
    private String pageText = "";
    /** Counts the loads begun; a load whose number is no longer current was stopped or replaced. */
    private int loads;

    /** The renderer draws the view, as a real WebView's does. */
    @Implementation
    @Override
    public void ensureProviderCreated() {
        super.ensureProviderCreated();
        view.setWillNotDraw(false);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url.startsWith("javascript:")) {
            later(() -> answerScript(url));
            return;
        }
        int load = ++loads;
        later(() -> fetch(load, url, headers));
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        int load = ++loads;
        String url = baseUrl == null || baseUrl.isEmpty() ? "about:blank" : baseUrl;
        later(() -> show(load, url, data, true));
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        String page = "base64".equals(encoding) ? new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8) : data;
        int load = ++loads;
        later(() -> show(load, "data:" + mimeType + "," + data, page, true));
    }

    @Implementation
    protected void stopLoading() {
        loads++;
    }

    @Implementation
    @Override
    protected String getUrl() {
        return pageUrl;
    }

    @Implementation
    @Override
    protected String getTitle() {
        return pageTitle != null ? pageTitle : pageUrl;
    }

    @Implementation
    protected int getContentHeight() {
        Paint paint = paint();
        return 2 * MARGIN + lines(paint).size() * lineHeight(paint);
    }

    /** Content is drawn at view pixels, unzoomed. */
    @Implementation
    protected float getScale() {
        return 1f;
    }

    /** Takes its place in the layout, as the renderer does for a real WebView. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewFrame.class, view).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        Paint paint = paint();
        int y = MARGIN;
        for (String line : lines(paint)) {
            y += lineHeight(paint);
            canvas.drawText(line, MARGIN, y - paint.descent(), paint);
        }
    }

    private void fetch(int load, String url, Map<String, String> headers) {
        if (!start(load, url)) {
            return;
        }
        String page = "";
        try {
            if (url.startsWith(ASSETS)) {
                page = read(view.getContext().getAssets().open(url.substring(ASSETS.length())));
            } else if (!url.startsWith("about:")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (headers != null) {
                    headers.forEach(connection::setRequestProperty);
                }
                String location = connection.getHeaderField("Location");
                if (connection.getResponseCode() / 100 == 3 && location != null) {
                    String next = URI.create(url).resolve(location).toString();
                    if (!client().shouldOverrideUrlLoading(view, next) && load == loads) {
                        later(() -> fetch(load, next, headers));
                    }
                    return;
                }
                InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                page = body == null ? "" : read(body);
            }
        } catch (IOException e) {
            if (load != loads) {
                return;
            }
            client().onReceivedError(view, e instanceof MalformedURLException ? WebViewClient.ERROR_UNSUPPORTED_SCHEME
                    : WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
        show(load, url, page, false);
    }

    /** Tells the client a page started; false when this load was stopped or replaced. */
    private boolean start(int load, String url) {
        if (load != loads) {
            return false;
        }
        pageUrl = url;
        client().onPageStarted(view, url, null);
        return load == loads;
    }

    private void show(int load, String url, String html, boolean starting) {
        if (starting ? !start(load, url) : load != loads) {
            return;
        }
        Matcher title = TITLE.matcher(html);
        pageTitle = title.find() ? text(title.group(1)).trim() : null;
        pageText = text(html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1\\s*>", ""));
        view.invalidate();
        if (load == loads) {
            client().onPageFinished(view, url);
        }
    }

    private void answerScript(String script) {
        Matcher alert = ALERT.matcher(script);
        WebChromeClient chrome = getWebChromeClient();
        if (alert.find() && chrome != null) {
            chrome.onJsAlert(view, pageUrl, alert.group(2), new JsResult(result -> { }));
        }
    }

    private WebViewClient client() {
        return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
    }

    /** The text of some HTML: tags dropped, white space collapsed, a line break at each block tag. */
    private static String text(String html) {
        String text = html.replaceAll("\\s+", " ")
                .replaceAll("(?i)<(br|/?(p|div|h[1-6]|li|tr|ul|ol|table|pre|blockquote))\\b[^>]*>", "\n")
                .replaceAll("<[^>]*>", "")
                .replaceAll(" *\n[\\s]*", "\n");
        return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").trim();
    }

    /** The page's text in lines that fit the view's width. */
    private List<String> lines(Paint paint) {
        float width = view.getWidth() - 2 * MARGIN;
        List<String> lines = new ArrayList<>();
        for (String paragraph : pageText.split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width > 0 && paint.measureText(longer) > width) {
                    lines.add(line);
                    longer = word;
                }
                line = longer;
            }
            lines.add(line);
        }
        return lines;
    }

    private Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getSettings().getDefaultFontSize() * view.getResources().getDisplayMetrics().density);
        return paint;
    }

    private static int lineHeight(Paint paint) {
        return (int) Math.ceil(paint.getTextSize() * 1.25f);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream body = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static void later(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
