package net.galrania.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private int dialogsSeen;
    private Intent permissionPrompt;
    private Activity permissionAsker;
    private Activity waitingForResult;
    private Intent externalIntent;
    /** The in-app activities started, with the activity that started them and the intent. */
    private final java.util.Map<Activity, Object[]> requests = new java.util.HashMap<>();

    public static void main(String[] args) {
        System.setProperty("app.script", args[0]);
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("run failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric session of a run. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            AppRunner runner = launch();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("app.script")), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    runner.step(line.trim());
                } catch (Throwable e) {
                    System.out.println("step failed: " + e);
                }
            }
        }
    }

    private AppRunner() {
        servers = LocalServers.start();
    }

    /** Starts the stand-in servers, then the manifest's launcher activity. */
    public static AppRunner launch() {
        ShadowLog.stream = System.out;
        AppRunner runner = new AppRunner();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(runner.app.getPackageName());
        ResolveInfo launcher = runner.app.getPackageManager().resolveActivity(main, 0);
        runner.open(main.setClassName(runner.app.getPackageName(), launcher.activityInfo.name));
        runner.settle();
        return runner;
    }

    /** Runs one script step, then lets the app settle. */
    public String step(String line) throws Exception {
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
                result = call(words[1], words.length > 2 ? words[2] : "{}");
                System.out.println("returned " + result);
                break;
            case "type":
                ((TextView) findView(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                findView(words[1]).performClick();
                break;
            case "button":
                int which = words[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
                        : words[1].equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                ((AlertDialog) topDialog()).getButton(which).performClick();
                break;
            case "back":
                back();
                break;
            case "broadcast":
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
        settle();
        return result;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog shown last that is still showing, or null. */
    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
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
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = topDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null && top() != null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    private void open(Intent intent) throws RuntimeException {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        System.out.println("activity started: " + type.getName());
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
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
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            report();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                changed = true;
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    permissionPrompt = next;
                    permissionAsker = top();
                    System.out.println("permission prompt: " + String.join(", ",
                            next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                } else if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                    Activity caller = top();
                    open(new Intent(next).setClassName(app.getPackageName(), target.activityInfo.name));
                    requests.put(top(), new Object[] { caller, next });
                } else {
                    System.out.println("activity started: " + next);
                    externalIntent = next;
                    waitingForResult = top();
                }
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                changed = true;
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                System.out.println("activity finished: " + done.get().getClass().getName());
                Object[] request = requests.remove(done.get());
                if (request != null && request[0] == (stack.isEmpty() ? null : top())) {
                    // as Android does, the result goes back to an activity that asked for one
                    try {
                        shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                                shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    } catch (RuntimeException startedWithoutRequestCode) {
                    }
                }
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void report() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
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

    private void answerPermission(String permission, boolean grant) {
        if (permissionPrompt == null) {
            throw new IllegalStateException("no permission prompt is pending");
        }
        String[] names = permissionPrompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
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
        Intent prompt = permissionPrompt;
        permissionPrompt = null;
        shadowOf(permissionAsker).receiveResult(prompt, Activity.RESULT_OK, answer);
    }

    private String call(String target, String json) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        for (Method method : type.getMethods()) {
            if (method.getName().equals(target.substring(dot + 1))) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 0 || types.length == 1 && types[0] == String.class) {
                    return String.valueOf(types.length == 0 ? method.invoke(null) : method.invoke(null, json));
                }
                // any other method: an Activity gets the top one, a callback prints what it gets,
                // and the other parameters take the values of the JSON array in order
                org.json.JSONArray values = new org.json.JSONArray(json);
                Object[] args = new Object[types.length];
                for (int i = 0, v = 0; i < types.length; i++) {
                    Class<?> param = types[i];
                    args[i] = Activity.class.isAssignableFrom(param) ? top() : !param.isInterface() ? values.get(v++)
                            : java.lang.reflect.Proxy.newProxyInstance(param.getClassLoader(), new Class<?>[] { param }, (proxy, m, a) -> {
                                if (m.getDeclaringClass() == Object.class) {
                                    return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : param.getName();
                                }
                                System.out.println("callback " + param.getSimpleName() + "." + m.getName() + " " + java.util.Arrays.toString(a));
                                return null;
                            });
                }
                return String.valueOf(method.invoke(null, args));
            }
        }
        throw new IllegalArgumentException("no method " + target);
    }

    private void back() {
        Dialog dialog = topDialog();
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
        Intent intent = new Intent(words[0]).setPackage(app.getPackageName());
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        app.sendBroadcast(intent);
    }

    /** Lets the given time pass for the UI thread and the app's background work alike. */
    public void waitFor(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            report();
        }
    }

    /** Waits, as waitFor does, until the condition holds; fails after ten seconds. */
    public void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            waitFor(50);
        }
        settle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Saves the top window, dialog or activity, as a PNG file. */
    public void shot(String file) throws Exception {
        Dialog dialog = topDialog();
        View view = (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
        int width = view.getWidth() > 0 ? view.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot saved: " + file);
    }
}
