/*
 * Abstract base that walks a BO class and the object classes its fields reference, then asks the
 * subclass for each one. initPO first treats a class annotated IgnoreClass as done. Otherwise it
 * expands the class with getBOClassList, so referenced classes come before the classes holding
 * them. For each class it counts an existing PO or calls createPO, and succeeds only when every
 * class is handled. Subclasses supply judgeIfPOExist, createPO and updatePO.
 * getAnnotationDiscriptions is not called here; it gives subclasses a field's recognised
 * annotations as AnnotationDiscription values. When a field has no Column, it adds a generated
 * one: back-quoted for keyword names, otherwise named by CyroRelUtil.getUnderLine.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.persistence.ctrl.intf.POParseModule;
import com.cyrorel.structure.bean.AnnotationDiscription;
import com.cyrorel.structure.bean.AnnotationValueDiscription;
import com.cyrorel.structure.bean.AnnotationValueType;
import com.cyrorel.structure.intf.POStructureCtrl;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Table;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class POStructureCtrlImpl implements POStructureCtrl {

    /**
     * Fully qualified names of the annotations getAnnotationDiscriptions keeps; any other field
     * annotation is ignored. Matching is by name string, not by class.
     */
    private static final String[] ANNOTATION_TYPE = {"com.cyrorel.annotaion.ForeignKey",
                                                    "com.cyrorel.annotaion.IgnoreParam",
                                                    "javax.persistence.Id",
                                                    "javax.persistence.GeneratedValue",
                                                    "javax.persistence.Table",
                                                    "javax.persistence.Column"};

    @Autowired
    private POParseModule poParseModule;


    @Override
    public boolean initPO(Class boClass) {
        // A class marked IgnoreClass counts as handled, so callers see success.
        if (judgeBOClassIsIgnore(boClass)) return true;

        // The fresh empty list tracks which classes are on the current recursion chain.
        List<Class> boClassList = getBOClassList(boClass, new ArrayList<>());

        // getBOClassList returns null for a class with no declared fields, which initPO reports as
        // failure.
        if (null == boClassList || boClassList.size() <= 0)
            return false;

        int count = 0;
        // Order follows getBOClassList, so the class passed in is checked last, after every class
        // it references.
        for (Class oneBOClass : boClassList)
            if (judgeIfPOExist(oneBOClass))
                count ++;
            else
                count += createPO(oneBOClass)?1:0;
        return count == boClassList.size();
    }

    /**
     * Subclass hooks; initPO calls judgeIfPOExist first and calls createPO only when that returns
     * false.
     */
    protected abstract boolean judgeIfPOExist(Class boClass);

    protected abstract boolean createPO(Class boClass);

    protected abstract boolean updatePO(Class boClass);

    private boolean judgeBOClassIsIgnore(Class boClass) {
        // getAnnotations sees only runtime-retained annotations, so IgnoreClass is detected only
        // if it is kept at runtime.
        Annotation[] annotations = boClass.getAnnotations();
        if (ObjectUtils.isNull(annotations) || annotations.length == 0) return false;

        for (Annotation one : annotations)
            if ("com.cyrorel.annotaion.IgnoreClass".equals(one.annotationType().getName()))
                return true;
        return false;
    }

    // collects the classes of nested object fields first, then the class itself; a field whose
    // class is already on the path from the root (its own class or a parent's) is not walked again
    protected List<Class> getBOClassList(Class boClass, List<Class> pathClassList) {

        // Only fields declared on this class are examined, not inherited ones.
        Field[] fields = boClass.getDeclaredFields();

        // When a class with no declared fields is reached as a field type, the caller still
        // appends that class itself.
        if (null == fields || fields.length <= 0) return null;

        List<Class> boClassList = new ArrayList<>();
        // Added here and removed after the loop, so the list holds just the chain from the root to
        // this class. For A holding B holding A, the walk of B skips A, returns [B], and A returns
        // [B, A].
        pathClassList.add(boClass);

        for (Field aField : fields) {
            boolean flag = ClassUtil.judgeIfObject(aField);
            Class childPOClass = ClassUtil.getFieldClass(aField);
            if (flag && !ClassUtil.judgeIsIgnore(aField) && !pathClassList.contains(childPOClass)) {
                List<Class> attrClass = getBOClassList(childPOClass, pathClassList);
                if (ObjectUtils.judgeList(attrClass)) boClassList.addAll(attrClass);

                // After a successful child walk the child is already last in the list; this adds
                // it mainly when that walk returned null because the child declares no fields.
                if (null != childPOClass && !boClassList.contains(childPOClass))
                    boClassList.add(childPOClass);
            }
        }
        pathClassList.remove(boClass);
        boClassList.add(boClass);
        return boClassList;
    }

    protected List<AnnotationDiscription> getAnnotationDiscriptions(Field field) {
        Annotation[] annotations = field.getAnnotations();
        List<AnnotationDiscription> annotationDiscriptionList = new ArrayList<>();

        if (null != annotations && annotations.length > 0) {
            for (Annotation oneAnnotation : annotations) {
                if (Arrays.asList(ANNOTATION_TYPE).contains(oneAnnotation.annotationType().getName())) {
                    AnnotationDiscription annotationDiscription = new AnnotationDiscription();
                    annotationDiscription.setClassType(oneAnnotation.annotationType().getName());
                    annotationDiscription.setClazz(oneAnnotation.annotationType());
                    // getAnnotationValues returns null for types it does not extract, such as Id
                    // or ForeignKey, so those entries carry a null value list.
                    annotationDiscription.setAnnotationValueDiscriptions(getAnnotationValues(oneAnnotation));
                    annotationDiscriptionList.add(annotationDiscription);
                }
            }
        }
        // A field without a Column entry whose name is a keyword gets a back-quoted Column, with or
        // without other annotations.
        if (judgeIfNotColumn(annotationDiscriptionList))
            annotationDiscriptionList = addList(setMySqlKeyWord(field),annotationDiscriptionList);

        // Reached only while no Column exists yet; setUnderLine never returns null, so every field
        // leaves with at least one Column description and the list returned is never empty.
        if (judgeIfNotColumn(annotationDiscriptionList))
            annotationDiscriptionList = addList(setUnderLine(field),annotationDiscriptionList);

        return annotationDiscriptionList.size() > 0?annotationDiscriptionList:null;
    }

    private boolean judgeIsPO(Class oneBOClass) {
        String classSimpleName = oneBOClass.getSimpleName();
        // True for simple names that start with PO and have at least one more character, e.g.
        // POUser but not PO.
        return classSimpleName.matches("PO.+");
    }

    private boolean judgeIfNotColumn(List<AnnotationDiscription> annotationDiscriptionList) {
        // Compares by type name, so entries built by getColumnAnnoDis count the same as a real
        // Column annotation.
        for (AnnotationDiscription one : annotationDiscriptionList)
            if (Column.class.getName().equals(one.getClassType()))
                return false;
        return true;
    }

    private List<AnnotationValueDiscription> getAnnotationValues(Annotation oneAnnotation) {
        List<AnnotationValueDiscription> annotationValueDiscriptions = new ArrayList<>();

        if (oneAnnotation instanceof Column) {
            Column column = (Column) oneAnnotation;
            AnnotationValueType.STRING.setContext("java.lang.String");
            // The Column name is stored under key name; an empty name is kept as is.
            annotationValueDiscriptions.add(new AnnotationValueDiscription(AnnotationValueType.STRING, column.name(), "name"));
        }
        else if (oneAnnotation instanceof  GeneratedValue){
            GeneratedValue  generatedValue = (GeneratedValue) oneAnnotation;
            // GeneratedValue contributes strategy as an enum value and generator as a string, in
            // that order.
            annotationValueDiscriptions.add(new AnnotationValueDiscription(AnnotationValueType.ENUM, generatedValue.strategy(), "strategy"));
            annotationValueDiscriptions.add(new AnnotationValueDiscription(AnnotationValueType.STRING, generatedValue.generator(), "generator"));
        }
        else if(oneAnnotation instanceof  GeneratedValue){
            Table table = (Table) oneAnnotation;
            annotationValueDiscriptions.add(new AnnotationValueDiscription(AnnotationValueType.STRING, table.name(), "name"));
        }
        // Annotations with nothing extracted give null rather than an empty list.
        return annotationValueDiscriptions.size() > 0?annotationValueDiscriptions:null;
    }

    private List<AnnotationDiscription> addList(AnnotationDiscription one,List<AnnotationDiscription> annotationDiscriptionList){
        // A null entry is dropped; the same list object is returned.
        if (null != one)
            annotationDiscriptionList.add(one);
        return annotationDiscriptionList;
    }

    private AnnotationDiscription setUnderLine(Field field) {
        String fieldName = field.getName();
        String returnName = CyroRelUtil.getUnderLine(fieldName);
        // The column name is CyroRelUtil.getUnderLine applied to the raw field name.
        return getColumnAnnoDis(returnName);
    }

    // field names that are MySQL keywords get a back-quoted column name
    private AnnotationDiscription setMySqlKeyWord(Field field) {
        String fieldName = CyroRelUtil.parseMySqlKeyWord(field.getName());
        // Null when parseMySqlKeyWord leaves the name unchanged; otherwise the raw field name is
        // quoted, e.g. order gives `order`.
        return fieldName.equals(field.getName())?null:getColumnAnnoDis("`" + field.getName() + "`");
    }

    private AnnotationDiscription getColumnAnnoDis(String annoValue) {
        // Builds a Column description not backed by a real annotation, holding annoValue under key
        // name in the same shape getAnnotationValues gives a real Column.
        AnnotationDiscription annotationDiscription = new AnnotationDiscription();
        annotationDiscription.setClassType(Column.class.getName());
        annotationDiscription.setClazz(Column.class);
        // The double-brace initialiser creates an anonymous ArrayList subclass that keeps a
        // reference to this instance.
        annotationDiscription.setAnnotationValueDiscriptions(new ArrayList<AnnotationValueDiscription>(){{
            add(new AnnotationValueDiscription(AnnotationValueType.STRING,annoValue,"name"));
        }});
        return annotationDiscription;
    }
}
