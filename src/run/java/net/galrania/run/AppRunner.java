package net.galrania.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.LocalServers;

/**
 * The start: runs the app under Robolectric the way Android runs it, with the stand-in servers,
 * and plays the parts of the Unity engine and of the person at the screen from a script, one step
 * a line (see README). It prints each UnitySendMessage, toast, dialog shown, activity started and
 * the app's log lines. Tests drive the app through the same steps.
 */
public class AppRunner {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalServers servers;
    /**
     * Activities opened so far, bottom first. The last one is on screen. Only this class adds to
     * it and removes from it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private int dialogsSeen;
    /**
     * A permission prompt waits here until a grant or deny step answers it. The result goes to
     * permissionAsker.
     */
    private Intent permissionPrompt;
    private Activity permissionAsker;
    /**
     * Set when another app's activity was started for a result. A back step then returns
     * RESULT_CANCELED to it.
     */
    private Activity waitingForResult;
    private Intent externalIntent;
    /**
     * Maps an activity opened for a result to {the activity that asked, the intent it asked with}.
     * It is read when the opened one finishes.
     */
    private final java.util.Map<Activity, Object[]> resultTo = new java.util.HashMap<>();
    /**
     * Holds the last URL fetched for each web view, so a page is fetched once per load. Weak keys
     * let closed web views go.
     */
    private final Map<WebView, String> pages = new WeakHashMap<>();

    public static void main(String[] args) {
        // The script path travels in a system property because JUnit creates Session itself and
        // passes it no arguments.
        System.setProperty("app.script", args[0]);
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("run failed: " + failure.getTrace());
        }
        // The exit status is 0 only when every step passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric session of a run. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            AppRunner runner = launch();
            int failed = 0;
            for (String line : Files.readAllLines(Paths.get(System.getProperty("app.script")), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    runner.step(line.trim());
                } catch (Throwable e) {
                    System.out.println("step failed: " + e);
                    failed++;
                }
            }
            if (failed > 0) {
                throw new AssertionError(failed + " step(s) failed");
            }
        }
    }

    private AppRunner() {
        servers = LocalServers.start();
    }

    /** Starts the stand-in servers, then the manifest's launcher activity. */
    public static AppRunner launch() {
        // The app's log lines are printed with the rest of the output.
        ShadowLog.stream = System.out;
        AppRunner runner = new AppRunner();
        // what a device has and Robolectric leaves blank: an ANDROID_ID and the app's signing certificate
        Settings.Secure.putString(runner.app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6c2a9e81d04b57");
        shadowOf(runner.app.getPackageManager()).getInternalMutablePackageInfo(runner.app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f003082010a0282010100c3a1")};
        // and the Play Store's billing service (the stand-in in stubs/) to bind to
        shadowOf(runner.app).setComponentNameAndServiceForBindServiceForIntent(InAppBillingService.BIND_INTENT,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService(runner.app));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(runner.app.getPackageName());
        ResolveInfo launcher = runner.app.getPackageManager().resolveActivity(main, 0);
        // The package manager picks the launcher activity, so the manifest decides what opens
        // first.
        runner.open(main.setClassName(runner.app.getPackageName(), launcher.activityInfo.name));
        runner.settle();
        return runner;
    }

    /** Runs one script step, then lets the app settle. */
    public String step(String line) throws Exception {
        // At most three words, and the third keeps its spaces: "type username_edit a b" types "a
        // b".
        String[] words = line.split(" ", 3);
        String result = null;
        switch (words[0]) {
            case "start":
                open(new Intent().setClassName(app.getPackageName(), words[1]));
                break;
            case "grant":
            case "deny":
                answerPermission(words[1], words[0].equals("grant"));
                break;
            case "call":
                // Without arguments, the method gets an empty JSON object.
                result = call(words[1], words.length > 2 ? words[2] : "{}");
                System.out.println("returned " + result);
                break;
            case "type":
                ((TextView) findView(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                View view = findView(words[1]);
                (words.length > 2 ? clickablesIn(view, new ArrayList<>()).get(Integer.parseInt(words[2])) : view).performClick();
                break;
            case "button":
                // Any word other than positive or negative presses the neutral button.
                int which = words[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
                        : words[1].equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                ((AlertDialog) topDialog()).getButton(which).performClick();
                break;
            case "tap":
                tap();
                break;
            case "back":
                back();
                break;
            case "broadcast":
                // The whole rest of the line is split on spaces: the action first, then name=value
                // extras.
                broadcast(line.substring("broadcast ".length()).split(" "));
                break;
            case "wait":
                waitFor(Long.parseLong(words[1]));
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Every step ends settled, so the next step sees what the app did in reply.
        settle();
        return result;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog shown last that is still showing, or null. */
    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from newest to oldest, skipping dismissed dialogs, because ShadowDialog keeps
        // every dialog ever shown.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The view with that id name in the top dialog, else in the top activity. */
    public View findView(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // An id of 0 means the app has no such id name, so the platform's own ids are tried next.
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = topDialog();
        // The dialog is searched first because it covers the activity.
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null && top() != null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    /** The clickable views inside a view, in layout order. */
    private static List<View> clickablesIn(View view, List<View> found) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // A clickable view is listed before the clickable views inside it.
            if (child.isClickable()) {
                found.add(child);
            }
            clickablesIn(child, found);
        }
        return found;
    }

    private void open(Intent intent) throws RuntimeException {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        // The activity below pauses before the new one is created, as on a device.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        System.out.println("activity started: " + type.getName());
        controller.create();
        // An activity that calls finish in onCreate is never started or shown.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        // If the activity below finished itself while starting this one, it is destroyed and
        // dropped. Otherwise it is only stopped.
        if (below != null && below.get().isFinishing()) {
            below.stop().destroy();
            stack.remove(below);
            System.out.println("activity finished: " + below.get().getClass().getName());
        } else if (below != null) {
            below.stop();
        }
    }

    /** Runs what the app posted, then reports and carries out what it asked of the system. */
    public void settle() {
        // Each idle may start or finish more activities. The loop stops at the first round with no
        // change, and after at most 50 rounds.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (top() != null) {
                // Only the top activity's web views are fetched.
                loadPages(top().getWindow().getDecorView());
            }
            report();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                changed = true;
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                // Robolectric records a permission request as a started activity with this action.
                // It stays pending until a grant or deny step.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    permissionPrompt = next;
                    permissionAsker = top();
                    System.out.println("permission prompt: " + String.join(", ",
                            next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                } else if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                    Activity caller = top();
                    // This is checked while top() is still the caller, before open makes the new
                    // activity the top.
                    boolean forResult = isForResult(caller, next);
                    open(new Intent(next).setClassName(app.getPackageName(), target.activityInfo.name));
                    if (forResult) {
                        // The key is the activity just opened, which is now the top.
                        resultTo.put(top(), new Object[] { caller, next });
                    }
                } else {
                    System.out.println("activity started: " + next);
                    if (isForResult(top(), next)) {
                        externalIntent = next;
                        waitingForResult = top();
                    }
                }
            }
            // Finished activities are popped from the top, possibly several in a row.
            while (!stack.isEmpty() && top().isFinishing()) {
                changed = true;
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                System.out.println("activity finished: " + done.get().getClass().getName());
                if (!stack.isEmpty()) {
                    // The uncovered activity restarts, gets any result, then resumes, which is the
                    // order a device uses.
                    stack.get(stack.size() - 1).restart();
                    // a result goes back to the activity that asked for it before it resumes
                    Object[] to = resultTo.remove(done.get());
                    if (to != null) {
                        shadowOf((Activity) to[0]).receiveResult((Intent) to[1],
                                shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    }
                    stack.get(stack.size() - 1).resume();
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private static boolean isForResult(Activity caller, Intent started) {
        // Only the caller's newest for-result request is compared. filterEquals ignores extras.
        ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        if (request != null && request.intent.filterEquals(started)) {
            // The matched request is consumed so it cannot match a second time.
            shadowOf(caller).getNextStartedActivityForResult();
            return true;
        }
        return false;
    }

    /** Robolectric's web view loads nothing: the page a web view is told to load is fetched here and enters its history. */
    private void loadPages(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // pages.put returns the previous URL, so a page is fetched only when the last loaded
            // URL changes. URLs not starting with http are never fetched.
            if (url != null && url.startsWith("http") && !url.equals(pages.put((WebView) view, url))) {
                shadowOf((WebView) view).pushEntryToHistory(url);
                try (InputStream in = new URL(url).openStream()) {
                    // The bytes are dropped: the fetch only makes the server receive the request.
                    in.readAllBytes();
                } catch (IOException e) {
                    System.out.println("web view failed to load " + url + ": " + e);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void report() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Only toasts shown since the last report are printed. The same goes for dialogs below.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + toastText(toasts.get(toastsSeen)));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            System.out.println("dialog shown: " + describe(dialogs.get(dialogsSeen)));
        }
    }

    /** The text of a toast. */
    public static String toastText(Toast toast) {
        try {
            Object shadow = Shadow.extract(toast);
            // Reads the shadow's private "text" field. If that fails, it falls back to the toast's
            // toString.
            Field text = shadow.getClass().getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadow));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(toast);
        }
    }

    /** A dialog as its title and message, or as its class and the texts it shows. */
    public static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            return shadow.getTitle() + " | " + shadow.getMessage();
        }
        List<String> texts = new ArrayList<>();
        if (dialog.getWindow() != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return dialog.getClass().getSimpleName() + " " + texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views add no text, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Robolectric renders no web page and no video: a shown web view is painted white with its URL, a video surface black. */
    private static void paintUnrendered(View view, Canvas canvas) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView || view instanceof SurfaceView) {
            // Robolectric measures a web view but gives it no frame: it stands where its margins put it
            int[] at = new int[2];
            ((View) view.getParent()).getLocationInWindow(at);
            // The web view's parent must give it MarginLayoutParams.
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int left = at[0] + margins.leftMargin;
            int top = at[1] + margins.topMargin;
            Paint paint = new Paint();
            paint.setColor(view instanceof WebView ? Color.WHITE : Color.BLACK);
            canvas.save();
            canvas.clipRect(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            canvas.drawPaint(paint);
            paint.setColor(Color.GRAY);
            paint.setTextSize(12);
            canvas.drawText(view instanceof WebView ? String.valueOf(((WebView) view).getUrl()).replaceFirst("^\\w+://[^/]*", "") : "video", left + 6, top + 16, paint);
            canvas.restore();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paintUnrendered(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }

    private void answerPermission(String permission, boolean grant) {
        if (permissionPrompt == null) {
            throw new IllegalStateException("no permission prompt is pending");
        }
        String[] names = permissionPrompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission gets a result. Only the named one can be granted. The others
        // are answered as denied, but their state is left unchanged.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean named = names[i].equals(permission);
            results[i] = named && grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (named && grant) {
                shadowOf(app).grantPermissions(permission);
            } else if (named) {
                shadowOf(app).denyPermissions(permission);
                // after a refusal Android asks the app to explain before prompting again
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The prompt is cleared before the result is delivered, so a new prompt started while
        // handling the result is kept.
        Intent prompt = permissionPrompt;
        permissionPrompt = null;
        shadowOf(permissionAsker).receiveResult(prompt, Activity.RESULT_OK, answer);
    }

    /**
     * A method's arguments: an Activity parameter gets the top activity, a callback one a callback
     * that prints what it gets, the others the values of the JSON array in order, where
     * "${setting}" in a text is that setting's value.
     */
    private Object[] arguments(Method method, String json) throws Exception {
        JSONArray values = new JSONArray(json);
        Object[] args = new Object[method.getParameterCount()];
        // i walks the parameters and v walks the JSON values. Activity and callback parameters use
        // up no value.
        for (int i = 0, v = 0; i < args.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            if (Activity.class.isAssignableFrom(type)) {
                args[i] = top();
            } else if (type.isInterface()) {
                args[i] = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        // Object's own methods are answered so the proxy works in maps and in
                        // printing: equals compares identity, hashCode is 0, and toString gives
                        // the interface name.
                        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
                    }
                    System.out.println("callback " + type.getSimpleName() + "." + m.getName() + " " + java.util.Arrays.toString(a));
                    return null;
                });
            } else {
                Object value = values.get(v);
                if (value instanceof String) {
                    Matcher m = Pattern.compile("\\$\\{([\\w.]+)\\}").matcher((String) value);
                    StringBuffer text = new StringBuffer();
                    while (m.find()) {
                        // An unset setting becomes empty text. quoteReplacement keeps $ and \ in a
                        // value literal. "id=${k}" with k=7 gives "id=7".
                        m.appendReplacement(text, Matcher.quoteReplacement(System.getProperty(m.group(1), "")));
                    }
                    value = m.appendTail(text).toString();
                }
                // int and boolean parameters are read as such. Others get the JSON value as it is.
                args[i] = type == int.class ? values.getInt(v) : type == boolean.class ? values.getBoolean(v) : value;
                v++;
            }
        }
        return args;
    }

    private String call(String target, String json) throws Exception {
        // The class is everything before the last dot: "a.b.C.m" calls m of a.b.C. The method must
        // be static, since it is invoked on null.
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        boolean array = json.startsWith("[");
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // a JSON text goes to a method of no parameter or one String, an array to any
            boolean fits = array || params.length == 0 || params.length == 1 && params[0] == String.class;
            // The first public method with that name that fits is called. Overloads are not told
            // apart any further.
            if (method.getName().equals(target.substring(dot + 1)) && fits) {
                Object result = params.length == 0 ? method.invoke(null)
                        : array ? method.invoke(null, arguments(method, json)) : method.invoke(null, json);
                // A void method returns "null".
                return String.valueOf(result);
            }
        }
        throw new IllegalArgumentException("no method " + target);
    }

    /** A finger put down and lifted at the middle of the top activity's window. */
    private void tap() {
        View decor = top().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        float x = decor.getWidth() / 2f, y = decor.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down at the same point, so it reads as a tap, not a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void back() {
        Dialog dialog = topDialog();
        // The back step goes to a dialog first, then to another app's screen, then to the top
        // activity.
        if (dialog != null) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (externalIntent != null) {
            // leaving the other app's screen returns to the one that started it
            shadowOf(waitingForResult).receiveResult(externalIntent, Activity.RESULT_CANCELED, null);
            externalIntent = null;
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private void broadcast(String[] words) {
        // setPackage keeps the broadcast inside the app.
        Intent intent = new Intent(words[0]).setPackage(app.getPackageName());
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            // The split is at the first '=', so a value may contain '='. Each word after the
            // action must contain one.
            intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        app.sendBroadcast(intent);
    }

    /** Lets the given time pass for the UI thread and the app's background work alike. */
    public void waitFor(long millis) throws InterruptedException {
        // Runs in 50 ms steps. The real sleep lets background threads run, and idleFor advances
        // the main looper by the same time. 120 gives three steps, 150 ms in all.
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            report();
        }
    }

    /** Waits, as waitFor does, until the condition holds; fails after ten seconds. */
    public void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 waits of 50 ms make the ten seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            waitFor(50);
        }
        // Settles before the last check, so the condition sees what the final wait set off.
        settle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Saves the top window, dialog or activity, as a PNG file. */
    public void shot(String file) throws Exception {
        Dialog dialog = topDialog();
        View view = (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
        // A window that was never laid out has width 0, so the screen size is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Painted onto the same bitmap after the normal drawing, so it lies on top.
        paintUnrendered(view, new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot saved: " + file);
    }
}
