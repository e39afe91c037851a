/*
 * Derives related class names from one another by string rules on fully qualified names: the PO
 * class from a BO class, the BO class from a PO class, mapper class names, and table names in
 * underscore form. It also looks up the value of a bean's @Id field. Names are split on dots by
 * getStringList, and the last segment is rewritten, for example by adding or stripping a BO or PO
 * prefix, or by swapping a .bo., .bean. or .tree. package for .pojo.. Class lookups return null
 * instead of throwing when the class cannot be loaded, and the only state is a fixed list of words
 * to quote.
 */
package com.cyrorel.Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Id;

/**
 * BOContainer工具类
 */
public class CyroRelUtil {
    /**
     * Matched case-insensitively by parseMySqlKeyWord; only these four words get backquotes, and
     * any other reserved word passes through unquoted.
     */
    private static final List<String> MYSQL_KEY_WORD = Arrays.asList("RANGE", "COLUMN", "INTERVAL", "TRIGGER");

    /**
     * 通过PO类名构建BO类名
     * @param poClassName
     * @return
     */
    public static String getBOClassName(String poClassName){
        String[] strings = getStringList(poClassName);
        //获取PO类的父包名
        String boClassName = getPreClassName(poClassName);
        // The last segment must contain PO with text after it, or index 1 does not exist; split
        // cuts at every PO, so POUser gives User and POUserPOX also gives User.
        String boName = strings[strings.length-1].split("PO")[1];
        // For a.b.pojo.POUser the prefix is a.b., so the class a.b.bo.BOUser is tried first, then
        // a.b.bo.User, and null is returned if neither loads.
        if (null == getClass(boClassName + "bo.BO" + boName)){
            if (null == getClass(boClassName + "bo."+ boName)){
                //不存在此类，返回null
                return null;
            }else {
                return boClassName + "bo."+ boName;
            }
        }else {
            return  boClassName + "bo.BO" + boName;
        }

    }

    /**
     * 通过类名获取对应的Class文件
     * @param className
     * @return
     */
    public static Class getClass(String className){
        try {
            // Class.forName loads through this class's loader and initialises the class; only
            // ClassNotFoundException becomes null, and other linkage errors still propagate.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 通过BO类获取类所对应的PO类
     * @param boClass
     */
    public static Class getPOClass(Class boClass){
        if (ObjectUtils.isNull(boClass)){
            return null;
        }
        // The PO is placed in a package named after the BO in lower case: a.b.BOUser resolves to
        // a.b.bouser.POUser.
        String poClassName = getPOClassNameUnderBO(boClass.getName());
        try {
            // Uses the BO class's own loader rather than Class.forName, so the PO is looked up
            // where the BO was defined.
            return boClass.getClassLoader().loadClass(poClassName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 通过bo类名推出类对应的PO类名
     * @param boClassName
     * @return
     */
    public static String getPOClassName(String boClassName){
        String[] strings = getStringList(boClassName);
        //获取PO类名
        String poName = getPOName(boClassName);
        String poClassName = boClassName;

        //BO类名的父路径
        if (boClassName.contains(".bo.")){
            poClassName = poClassName.replace(".bo.",".pojo.");
        }else if (boClassName.contains(".bean.")){
            poClassName = poClassName.replace(".bean.",".pojo.");
        }else if (boClassName.contains(".tree.")){
            poClassName = poClassName.replace(".tree.",".pojo.");
        }

        //BO类名
        poClassName = poClassName.replace(strings[strings.length-1],poName);
        return poClassName;
    }

    /**
     * 通过bo类名推出对应的PO类名
     * @param boClassName
     * @return
     */
    public static String getPOClassNameUnderBO(String boClassName){
        //PO类名
        String poName = getPOName(boClassName);
        return getPreClassPath(boClassName) + "." + poName;
    }

    /**
     * 根据一个全类名，将类名部分转为小写后拼接到父路径上
     * @param className
     * @return 转换后的路径
     */
    public static String getPreClassPath(String className) {
        String preClassName = className.substring(0, className.lastIndexOf("."));
        // lastIndexOf keeps the dot in this part, so after lowering the capitals a.b.BOUser
        // becomes a.b.bouser.
        String lastClassName = className.substring(className.lastIndexOf("."));
        char[] chars = lastClassName.toCharArray();
        for (char one : chars) {
            preClassName += (Character.isUpperCase(one)) ? Character.toLowerCase(one) : one;
        }
        return preClassName;
    }

    /**
     * 获取PO的类名
     * @param boClassName
     * @return
     */
    private static String getPOName(String boClassName) {
        String poName = null;
        String[] strings = getStringList(boClassName);
        // matches needs at least one character after BO, so a bare BO is not stripped; BOUser
        // becomes User and then POUser, while POUser already has the prefix and stays as it is.
        if (strings[strings.length-1].matches("BO.+")){
            poName = strings[strings.length-1].substring(2);
        }else {
            poName = strings[strings.length-1];
        }
        return poName.matches("PO.+")?poName:"PO"+poName;
    }

    /**
     * bo类名直接推出对应的po类名(不带路径，例如bo.BOModuleReference  --> POModuleReference)
     * @param boClassName
     * @return
     */
    public static String getSimplePOClassName(String boClassName){
        String[] strings = getStringList(boClassName);
        String poName = null;
        if (strings[strings.length-1].matches("BO.+")){
            poName = strings[strings.length-1].substring(2);
        }else {
            poName = strings[strings.length-1];
        }
        // The test is made on poName, as in getPOName, so "BOPOUser" gives "POUser" while "POUser"
        // stays "POUser".
        return poName.matches("PO.+")?poName:"PO"+poName;
    }

    /**
     * 通过poClassName，获取对应mapper类，
     * @param poClassName
     * @return
     */
    public static String getMapperClassNameBesidePO(String poClassName) {
        // Only appends Mapper, so the mapper sits in the PO's own package: a.b.pojo.POUser gives
        // a.b.pojo.POUserMapper.
        return poClassName + "Mapper";
    }

    /**
     * 通过poClassName,获取对应的Mapper类
     * @param poClassName
     * @return
     */
    public static String getMapperClassName(String poClassName) {
        // Requires a .pojo. segment, since indexOf returns -1 without one and substring then
        // throws; a.b.pojo.POUser gives a.b.mapper.POUserMapper.
        String mapperClassName = poClassName.substring(0, poClassName.indexOf(".pojo."));
        String[] strings = getStringList(poClassName);
        mapperClassName = mapperClassName + ".mapper." + strings[strings.length - 1] + "Mapper";
        return mapperClassName;
    }

    /**
     * 获取去掉最后两段的父路径 例如：a.b.bo.BOUser ---> a.b.
     * @param className
     * @return
     */
    public static String getPreClassName(String className){
        String[] strings = getStringList(className);
        String preClassName = "";
        // The last two segments are dropped, and a name with fewer than three segments yields an
        // empty string.
        for (int i=0;i<strings.length-2;i++){
            preClassName += strings[i] + ".";
        }
        return preClassName;
    }

    /**
     * 切割成字符串
     * @param className
     * @return
     */
    public static String[] getStringList(String className){
        return className.split("[.]");
    }

    /**
     * 获取项目源码目录路径
     * @return
     */
    public static String getFileAddress(){
        //获取根目录
        String property = System.getProperty("user.dir");
        //System.getProperty("user.dir")项目根路径、System.getProperty("user.name")用户名称、System.getProperty("user.home")获取用户主目录
        return property+"/src/main/java";
    }

    /**
     * 获取表名类似下划线的形式，例如：POMenuTree-->po_menu_tree
     * @param name
     * @return
     */
    public static String getTableUnderLine(String name) {
        // The name needs at least two characters or substring throws; POMenuTree gives po plus
        // _menu_tree, which is po_menu_tree.
        if ("PO".equals(name.substring(0,2))){
            return "po" + getUnderLine(name.substring(2));
        }
        return getUnderLine(name);
    }

    public static String getUnderLine(String name){
        char[] chars = name.toCharArray();
        String returnName = "";
        for (int i=0;i<chars.length;i++){
            char aChar = chars[i];
            // Each capital becomes an underscore plus its lower-case form, so User gives _user,
            // userName gives user_name and URL gives _u_r_l.
            if (Character.isUpperCase(aChar)){
                returnName += "_" + Character.toLowerCase(aChar);
            }else {
                returnName += aChar;
            }
        }
        return returnName;
    }

    /**
     * 生成mysql能识别的格式，即表名或者字段名为mysql关键词，添加``
     * @param name
     * @return
     */
    public static String parseMySqlKeyWord(String name) {
        // Compared in upper case, so range and Range are quoted too, while the returned name keeps
        // its own case.
        return MYSQL_KEY_WORD.contains(name.toUpperCase()) ? "`" + name + "`" : name;
    }

    /**
     * 获取对象的ID
     * @return
     */
    public static Object getObjID(Object bean){
        // Returns the value of the first @Id field declared on the bean's own class, or null when
        // there is none.
        return getFieldByAnnotaion(bean,Id.class);
    }

    /**
     * 通过注解获取对象中的字段名
     * @param boClass
     * @param annotaionClass
     * @return
     */
    public static Field getAFieldByAnnotaion(Class boClass, Class annotaionClass){
        // Only fields declared on boClass itself are searched, not inherited ones; a null class,
        // no fields or no match gives null.
        if (null != boClass){
            Field[] fields = boClass.getDeclaredFields();
            if (null != fields && fields.length > 0){
                for (Field field:fields){
                    Annotation annotation= field.getAnnotation(annotaionClass);
                    if (null != annotation){
                        return field;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通过注解获取对象中该注解修饰的值
     * @param bean
     * @return
     */
    public static Object getFieldByAnnotaion(Object bean, Class annotaionClass){
        // bean must not be null, because getClass is called before any check; the value is read by
        // field name through ClassUtil.getFieldValue.
        Field field = getAFieldByAnnotaion(bean.getClass(), annotaionClass);
        return (null != field)?ClassUtil.getFieldValue(field.getName(),bean):null;
    }
}
