/*
 * Finds every concrete Item subclass placed directly in a named package. It asks this class's
 * loader for each resource of the package path, which may be a jar entry or a folder. It collects
 * the bare file names from each source, skips non-class files and nested classes, and then loads
 * and filters the rest. Any exception ends the whole scan. The result is a deduplicated list,
 * empty if nothing matches.
 */
package vallalia;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.obrarix.core.Logger;
import org.obrarix.items.Item;

public final class ClassFinder
{
    // Finds the concrete Item classes of a package of this module, in a jar or in a folder
    public static List<Class<? extends Item>> getClasses(String pkg)
    {
        List<Class<? extends Item>> classes = new ArrayList<Class<? extends Item>>();
        // The same loader is used to find resources and to load the classes, so only classes
        // visible to this loader are found.
        ClassLoader loader = ClassFinder.class.getClassLoader();
        // For example, pkg "a.b" becomes path "a/b".
        String path = pkg.replace('.', '/');

        try
        {
            // Several URLs can come back when the package exists in more than one jar or folder.
            // The contains check further down keeps a class from being listed twice.
            Enumeration<URL> resources = loader.getResources(path);
            while (resources.hasMoreElements())
            {
                URL url = resources.nextElement();
                List<String> names = new ArrayList<String>();

                if (url.getProtocol().equals("jar"))
                {
                    // The jar branch lists every entry of the whole jar and keeps only the direct
                    // children of the package path.
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    // Caching is switched off so that closing this JarFile later does not close a
                    // cached copy that others share.
                    connection.setUseCaches(false);
                    JarFile jar = connection.getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements())
                    {
                        String name = entries.nextElement().getName();
                        // For path "a/b", the entry "a/b/X.class" yields "X.class". The entry
                        // "a/b/c/Y.class" is skipped because a '/' follows index 4. The folder
                        // entry "a/b/" yields "", which the .class check drops later.
                        if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) names.add(name.substring(path.length() + 1));
                    }
                    jar.close();
                }
                else
                {
                    // File.list returns null when the URL is not a readable folder, so that case
                    // adds no names.
                    String[] files = new File(url.toURI()).list();
                    if (files != null) for (String name : files) names.add(name);
                }

                for (String name : names)
                {
                    // Nested classes (name$inner.class) are helpers, not item behaviours
                    if (!name.endsWith(".class") || name.contains("$")) continue;

                    // Removes the 6 characters of ".class". Passing true runs each class's static
                    // initializer as it loads.
                    Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), true, loader);
                    // Abstract classes are left out, and so are interfaces, because they are
                    // abstract too.
                    if (Item.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()) && !classes.contains(c))
                    {
                        classes.add(c.asSubclass(Item.class));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Logs the failure and returns whatever was collected before it, which may be a
            // partial list.
            Logger.getInstance().error("ClassFinder", String.format("Could not list the classes of %s.", pkg), e);
        }
        return classes;
    }
}
