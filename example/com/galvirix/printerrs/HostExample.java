package com.galvirix.printerrs;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the uni-app host: Robolectric starts the app from the manifest (ScaleApp) and an Activity,
 * each module gets a uni-app instance on that Activity, and the calls in the system property
 * "calls" run in order, separated by ';': Module.Method or Module.Method=argument (a JSON object
 * where the method takes one), or a number of milliseconds to pause. Each answer is printed.
 * Run by the README's example command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final Map<String, UniModule> modules = new HashMap<>();

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("application: " + activity.getApplication().getClass().getName());
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.matches("\\d+")) {
                // Real time passes and the main looper runs, as the JS side's timers do.
                Devices.pause(Long.parseLong(call));
            } else if (!call.isEmpty()) {
                System.out.println(call + " -> " + call(activity, call));
            }
        }
    }

    private String call(Activity activity, String call) throws Exception {
        int eq = call.indexOf('=');
        String target = eq < 0 ? call : call.substring(0, eq);
        String argument = eq < 0 ? null : call.substring(eq + 1);
        String moduleName = target.substring(0, target.indexOf('.'));
        String methodName = target.substring(target.indexOf('.') + 1);
        UniModule module = modules.get(moduleName);
        if (module == null) {
            module = (UniModule) Class.forName("com.galvirix.printerrs." + moduleName).getConstructor().newInstance();
            module.mUniSDKInstance = new UniSDKInstance(activity);
            modules.put(moduleName, module);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(UniJSMethod.class)) {
                Object[] args = new Object[method.getParameterCount()];
                if (args.length == 1) {
                    args[0] = method.getParameterTypes()[0] == JSONObject.class ? JSON.parseObject(argument) : argument;
                }
                Object answer = method.invoke(module, args);
                if (answer instanceof Collection) {
                    // A copy: the module's own threads may still be adding to the list it hands out.
                    answer = new ArrayList<>((Collection<?>) answer);
                }
                return answer instanceof String ? (String) answer : JSON.toJSONString(answer);
            }
        }
        throw new NoSuchMethodException(target);
    }
}
