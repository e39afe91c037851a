package com.cyrorel.Util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * 本地编译工具
 */
public class DynamicCompileUtil {
    /**
     * 动态编译指定类的源文件，并以关联类的类加载器为父加载器加载该类
     *
     * @param className
     * @param boClass
     * @return
     */
    public static Class loadClass(String className, Class boClass) {
        //获取系统自带的java编译器
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();

        //编译源文件，输出到target/classes目录下
        String classesPath = System.getProperty("user.dir")+ "/target/classes";
        int status = javac.run(null, null, null,"-d", classesPath,getClassPath(className));

        // A nonzero status means the compile failed; the caller gets null, not an exception.
        if (status != 0) {
            return null;
        }
        try {
            // A new loader reads the class itself from target/classes, so a class compiled again
            // after an earlier load is seen as it is now; all other classes come from the BO
            // class's own loader.
            URL classes = new File(classesPath + "/").toURI().toURL();
            ClassLoader loader = new URLClassLoader(new URL[] {classes}, boClass.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    return className.equals(name) ? findClass(name) : super.loadClass(name, resolve);
                }
            };
            return loader.loadClass(className);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过类名获取对应类的java源文件路径
     * @param className
     * @return
     */
    private static String getClassPath(String className) {
        String[] strings = className.split("[.]");
        String slashPath = "";
        for (int i=0;i<strings.length;i++){
            slashPath += "/"+strings[i];
        }
        String property = System.getProperty("user.dir");
        //System.getProperty("user.dir")项目根路径、System.getProperty("user.name")用户名称、System.getProperty("user.home")获取用户主目录
        return property+"/src/main/java"+ slashPath + ".java";

    }
}
