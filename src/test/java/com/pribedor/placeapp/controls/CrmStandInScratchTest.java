package com.pribedor.placeapp.controls;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.lang.reflect.Method;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class CrmStandInScratchTest {
    @Test
    public void probe() throws Exception {
        standin.StandInServer.start();
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setCRMCode("DEMOCRM");
        CRMApi api = new CRMApi(RuntimeEnvironment.getApplication(), "https://crm-server.example/services/crmserviceV10.asmx");
        PrintWriter out = new PrintWriter(new FileWriter("/tmp/crmx/probe.txt"));
        int ok = 0, bad = 0;
        for (Method m : CRMApi.class.getDeclaredMethods()) {
            if (!java.lang.reflect.Modifier.isPublic(m.getModifiers())) continue;
            Class<?>[] ts = m.getParameterTypes();
            Object[] args = new Object[ts.length];
            for (int i = 0; i < ts.length; i++) {
                Class<?> t = ts[i];
                if (t == String.class) args[i] = "1";
                else if (t == long.class || t == Long.class) args[i] = 1L;
                else if (t == int.class || t == Integer.class) args[i] = 1;
                else if (t == boolean.class || t == Boolean.class) args[i] = true;
                else if (t == double.class || t == Double.class) args[i] = 1.0;
                else if (t == float.class || t == Float.class) args[i] = 1f;
                else if (t == java.util.Date.class) args[i] = new java.util.Date();
                else args[i] = null;
            }
            try {
                Object r = m.invoke(api, args);
                String s = String.valueOf(r);
                out.println("OK " + m.getName() + " -> " + (s.length() > 150 ? s.substring(0, 150) : s));
                ok++;
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable c = e.getCause();
                StackTraceElement where = null;
                for (StackTraceElement el : c.getStackTrace()) if (el.getClassName().startsWith("com.pribedor")) { where = el; break; }
                out.println("ERR " + m.getName() + " " + c + " @ " + where);
                bad++;
            } catch (Exception e) {
                out.println("ERR " + m.getName() + " " + e);
                bad++;
            }
        }
        out.println("ok=" + ok + " bad=" + bad);
        out.close();
    }
}
