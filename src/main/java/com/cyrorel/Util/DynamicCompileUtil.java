package com.cyrorel.Util;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * 本地编译工具
 */
public class DynamicCompileUtil {
    /**
     * 动态编译指定类的源文件，并通过关联类的类加载器加载该类
     *
     * @param className
     * @param boClass
     * @return
     */
    public static Class loadClass(String className, Class boClass) {
        //获取系统自带的java编译器
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();

        //编译源文件，输出到target/classes目录下
        int status = javac.run(null, null, null,"-d", System.getProperty("user.dir")+ "/target/classes",getClassPath(className));

        // A nonzero status means the compile failed; the caller gets null, not an exception.
        if (status != 0) {
            return null;
        }
        try {
            // Loads through the BO class's own loader, so the new class is only found if that
            // loader reads from target/classes.
            Class clz = boClass.getClassLoader().loadClass(className);
            return clz;
        } catch (Exception e) {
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
        String absolutePath = property+"/src/main/java"+ slashPath + ".java";
        return absolutePath;

    }
}
