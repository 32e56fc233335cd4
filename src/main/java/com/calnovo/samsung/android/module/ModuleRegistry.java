/*
 * Loads the modules named in an asset file and groups them by the type each one reports.
 * getInstance must run before getModules or findModules, because only the private constructor
 * creates the shared map. Both lookups copy the matching list into a new list cast to a narrower
 * interface.
 */
package com.calnovo.samsung.android.module;

import android.content.res.Resources;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.modules.imageloader.ImageLoadCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class ModuleRegistry {
    private static ModuleRegistry instance;

    /**
     * Filled by the constructor; keys are the Class values from getModuleClass, and values are
     * lists of modules in registration order.
     */
    private static Map modulesByType;

    public static ModuleRegistry getInstance() {
        if(instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    /**
     * Exact-key lookup; returns null for an unknown type and throws ClassCastException if a module
     * in the list is not an IdentifiedModule.
     */
    public static List getModules(Class type) {
        List<Module> tmpList = (List<Module>) modulesByType.get(type);
        List<IdentifiedModule> ret = null;

        if(tmpList != null) {
            ret = new ArrayList<IdentifiedModule>();
            for(Module module : tmpList) {
                ret.add((IdentifiedModule) module);
            }
        }

        return ret;
    }

    /**
     * Returns the list under the first key that is the given class or a supertype of it; with
     * several matches the choice follows HashMap iteration order, and with none the result is
     * null.
     */
    public static List findModules(Class type) {
        List<TransformModule> ret = null;

        Set<Map.Entry> modules = modulesByType.entrySet();
        for(Map.Entry e : modules) {
            Class moduleClass = (Class) e.getKey();
            if(moduleClass.isAssignableFrom(type)) {
                List<Module> tmpList = (List<Module>) e.getValue();
                ret = new ArrayList<TransformModule>();
                for(Module module : tmpList) {
                    ret.add((TransformModule) module);
                }
                break;
            }
        }

        return ret;
    }

    private ModuleRegistry() {
        try {
            modulesByType = new HashMap();

            Resources resources = App.getAppContext().getResources();
            String modulesConfigPath = resources.getString(R.string.modules_config);
            InputStream modulesConfigFile = resources.getAssets().open(modulesConfigPath);

            Scanner scanner = new Scanner(modulesConfigFile);
            while(scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Each non-empty line must be a fully qualified class with a public no-argument
                // constructor; a line of only spaces still reaches Class.forName and fails.
                if(line.length() > 0) {
                    Module moduleRef = (Module) Class.forName(line).newInstance();
                    Class moduleType = moduleRef.getModuleClass();

                    // Register module
                    List<Module> moduleRefs = (List<Module>) modulesByType.get(moduleType);
                    if(moduleRefs == null) {
                        moduleRefs = new ArrayList<Module>();
                        modulesByType.put(moduleType, moduleRefs);
                    }
                    moduleRefs.add(moduleRef);
                }

            }

            // Force the normal image loader as the first image loader module
            List<Module> moduleRefs = (List<Module>) modulesByType.get(ImageLoadCallback.class);
            // The normal loader is created even when the asset lists it too, which registers two
            // instances. Example: entries A and B for ImageLoadCallback give [normal, A, B].
            Module moduleRef = (Module) Class.forName("com.calnovo.samsung.android.modules.imageloader.normal.NormalImageLoaderModule").newInstance();
            if(moduleRefs == null) {
                moduleRefs = new ArrayList<Module>();
                modulesByType.put(moduleRef.getModuleClass(), moduleRefs);
                moduleRefs.add(moduleRef);
            } else {
                moduleRefs.add(0, moduleRef);
            }

        } catch (FileNotFoundException e) {
            // Each checked failure is wrapped in a RuntimeException, so getInstance throws and
            // instance stays null, and a later call starts again with a fresh map.
            e.printStackTrace();
            throw new RuntimeException(e);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);

        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);

        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
