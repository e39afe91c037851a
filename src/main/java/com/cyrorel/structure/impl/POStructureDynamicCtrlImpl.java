/*
 * Builds and revises PO classes in the shared Javassist pool from a BO class's declared fields,
 * filling in the create, update and exist steps that POStructureCtrlImpl declares. createPO makes
 * a new CtClass with a Table annotation, one private field plus getter and setter for each BO
 * field that setOneField keeps, and a no-arg constructor. updatePO reopens that same CtClass from
 * the pool, strips every declared field with its accessors, adds the BO's current fields and
 * writes the class file. judgeIfPOExist only asks the pool whether a class of the PO name can be
 * found. Field annotations come from the parent's getAnnotationDiscriptions and are written as
 * bytecode attributes.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.persistence.ctrl.intf.POParseModule;
import com.cyrorel.structure.bean.AnnotationDiscription;
import com.cyrorel.structure.bean.AnnotationValueDiscription;
import com.cyrorel.structure.bean.AnnotationValueType;
import com.cyrorel.structure.intf.AutoGenerateTableService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.EnumMemberValue;
import javassist.bytecode.annotation.StringMemberValue;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds PO classes in memory with Javassist from a BO class. Each BO field becomes a private
 * field with a getter and a setter on a class named by CyroRelUtil.getPOClassName.
 */
public class POStructureDynamicCtrlImpl extends POStructureCtrlImpl {

    @Autowired
    private AutoGenerateTableService autoGenerateTableService;

    @Autowired
    private POParseModule poParseModule;

    /**
     * createPO, updatePO and judgeIfPOExist all look classes up in this one pool by the
     * getPOClassName name, so updatePO edits the CtClass that createPO left here.
     */
    private ClassPool pool = null;

    public POStructureDynamicCtrlImpl() {
        pool = ClassPool.getDefault();
    }

    @Override
    protected boolean createPO(Class boClass) {
        // The same name is derived in updatePO and judgeIfPOExist, so the three methods agree on
        // which CtClass belongs to a BO.
        String className = CyroRelUtil.getPOClassName(boClass.getName());
        try {
            CtClass poCtClass = pool.makeClass(className);
            Field[] fields = boClass.getDeclaredFields();
            // A BO with no declared fields still leaves an empty class in the pool, with no Table
            // annotation and no explicit constructor, and createPO returns true.
            if (null != fields && fields.length > 0) {
                // The table annotation goes on before any field, so the class carries it even when
                // setOneField skips every field.
                setTableAnnotation(poCtClass);
                for (Field aField : fields) {
                    setOneField(poCtClass, aField);
                }
                //添加无参 的构造函数
                poCtClass.addConstructor(CtNewConstructor.defaultConstructor(poCtClass));
                // Compiling here makes any compile error land in the catch blocks below, which
                // leads to the detach and a false result.
                poCtClass.toBytecode();
            }
            return true;
        } catch (CannotCompileException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A class left half built by a failure is dropped from the pool, so it does not count as
        // an existing PO.
        CtClass halfBuilt = pool.getOrNull(className);
        if (null != halfBuilt) halfBuilt.detach();
        return false;
    }

    @Override
    protected boolean updatePO(Class boClass) {
        String className = CyroRelUtil.getPOClassName(boClass.getName());
        try {
            CtClass poCtClass = pool.get(className);
            // createPO's toBytecode and an earlier writeFile freeze the class; it is changed here.
            poCtClass.defrost();
            Field[] boFields = boClass.getDeclaredFields();
            // The PO's fields are read from the pool, where createPO built it; it need not be
            // loaded.
            CtField[] poFields = poCtClass.getDeclaredFields();

            // Removing every field with its get/set pair before adding the BO's fields back makes
            // a field dropped from the BO disappear and a field with a changed type get replaced
            // rather than duplicated. The class-level Table annotation and the constructor are not
            // touched. A NotFoundException during removal ends the update with false, and the
            // fields removed so far stay removed.
            deleteFields(poFields, poCtClass);
            // A field that fails to be added leaves the class incomplete, so it is not written.
            if (!addFields(boFields, poCtClass)) return false;

            // Writes the class file to the current directory.
            poCtClass.writeFile();
            return true;
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (CannotCompileException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean judgeIfPOExist(Class boClass) {
        String className = CyroRelUtil.getPOClassName(boClass.getName());
        // getOrNull returns null instead of throwing when the pool cannot find a class of that
        // name.
        return null != pool.getOrNull(className);
    }

    /**
     * Errors are printed and give false; fields after a failing one are not added.
     */
    private boolean addFields(Field[] boFields, CtClass poCtClass) {
        try {
            // Null or empty input adds nothing and still returns true.
            if (null != boFields && boFields.length > 0) {
                for (Field aField : boFields) {
                    setOneField(poCtClass, aField);
                }
            }
            return true;
        } catch (CannotCompileException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void deleteFields(CtField[] poFields, CtClass poCtClass) throws NotFoundException, CannotCompileException {
        if (null != poFields && poFields.length > 0) {
            // poFields was read before the loop started, so removing fields from the class does
            // not change what the loop visits.
            for (CtField field : poFields) {
                // The class's own CtField is removed; removeField matches it by identity.
                poCtClass.removeField(field);
                removeMethod(poCtClass, field);
            }
        }
    }


    /**
     * Adds a runtime-visible javax.persistence.Table annotation whose name is getTableUnderLine of
     * the PO's simple name; it is built on the class file's own ConstPool because the attribute's
     * entries index into that pool.
     */
    private void setTableAnnotation(CtClass poCtClass) {
        ConstPool constPool = poCtClass.getClassFile().getConstPool();
        AnnotationsAttribute classAttr = new AnnotationsAttribute(constPool, AnnotationsAttribute.visibleTag);
        Annotation tableAnno = new Annotation("javax.persistence.Table", constPool);
        tableAnno.addMemberValue("name", new StringMemberValue(CyroRelUtil.getTableUnderLine(poCtClass.getSimpleName()), constPool));
        classAttr.addAnnotation(tableAnno);
        poCtClass.getClassFile().addAttribute(classAttr);
    }

    private void setOneField(CtClass poCtClass, Field field) throws CannotCompileException, NotFoundException {
        // Fields flagged by ClassUtil.judgeIfObject get neither a PO field nor accessors;
        // judgeIsIgnore, which the source-generating builder also checks, is not consulted here.
        if (!ClassUtil.judgeIfObject(field)) {
            setOneFieldParameter(poCtClass, field);
            setOneFieldMethod(poCtClass, field);
        }
    }

    private void setOneFieldParameter(CtClass poCtClass, Field field) throws CannotCompileException, NotFoundException {
        // The field type is looked up in the pool by its Java type name; a type the pool cannot
        // find throws NotFoundException, which ends createPO or addFields with false.
        CtField ctField = new CtField(pool.get(field.getType().getTypeName()), field.getName(), poCtClass);
        ctField.setModifiers(Modifier.PRIVATE);
        // Annotations are attached to the CtField first, so the field enters the class already
        // carrying them.
        setOneFieldAnnontation(ctField, poCtClass, field);
        poCtClass.addField(ctField);
    }

    private void setOneFieldAnnontation(CtField ctField, CtClass poCtClass, Field field) {
        List<AnnotationDiscription> annotationDiscriptions = super.getAnnotationDiscriptions(field);
        if (null != annotationDiscriptions && annotationDiscriptions.size() > 0) {
            for (AnnotationDiscription annotationDiscription : annotationDiscriptions) {
                setOneAnnotationDiscription(annotationDiscription, ctField, poCtClass, field);
            }
        }
    }

    private void setOneAnnotationDiscription(AnnotationDiscription annotationDiscription, CtField ctField, CtClass poCtClass, Field aField) {
        ConstPool constpool = poCtClass.getClassFile().getConstPool();
        // All annotations of a field go into its one visible attribute; a second attribute of the
        // same name would replace the first.
        AnnotationsAttribute fieldAttr = (AnnotationsAttribute) ctField.getFieldInfo().getAttribute(AnnotationsAttribute.visibleTag);
        if (null == fieldAttr) fieldAttr = new AnnotationsAttribute(constpool, AnnotationsAttribute.visibleTag);
        Annotation fieldAnno = new Annotation(annotationDiscription.getClassType(), constpool);
        List<AnnotationValueDiscription> annotationValueDiscriptions = annotationDiscription.getAnnotationValueDiscriptions();
        if (null != annotationValueDiscriptions && annotationValueDiscriptions.size() > 0) {
            for (AnnotationValueDiscription one : annotationValueDiscriptions) {
                // Only STRING and ENUM value kinds are written; any other kind is left off the
                // annotation. A STRING value goes through toString, so a value of 255 becomes the
                // string member "255".
                if (one.getAnnotationValueType() == AnnotationValueType.STRING) {
                    fieldAnno.addMemberValue(one.getName(), new StringMemberValue(one.getValue().toString(), constpool));
                } else if (one.getAnnotationValueType() == AnnotationValueType.ENUM) {
                    EnumMemberValue enumMemberValue = new EnumMemberValue(constpool);
                    // The enum member's type is the runtime class name of the value object.
                    enumMemberValue.setType(one.getValue().getClass().getName());
                    enumMemberValue.setValue("IDENTITY");
                    fieldAnno.addMemberValue(one.getName(), enumMemberValue);
                }
            }
        }
        fieldAttr.addAnnotation(fieldAnno);
        // The attribute fetched above is the same object on every call, so adding it again keeps
        // all the annotations added to it so far.
        ctField.getFieldInfo().addAttribute(fieldAttr);
    }

    private void setOneFieldMethod(CtClass poCtClass, Field aField) throws NotFoundException, CannotCompileException {
        // Only the first character is upper-cased: field userName gives getUserName and
        // setUserName, and field x gives getX and setX.
        String fieldNameSub = aField.getName().substring(0, 1).toUpperCase() + aField.getName().substring(1);
        // getField finds the field that setOneFieldParameter just added, so setOneField must add
        // the field before its accessors.
        poCtClass.addMethod(CtNewMethod.getter("get" + fieldNameSub, poCtClass.getField(aField.getName())));
        poCtClass.addMethod(CtNewMethod.setter("set" + fieldNameSub, poCtClass.getField(aField.getName())));
    }

    private void removeMethod(CtClass poCtClass, CtField field) throws NotFoundException {
        // Uses the same capitalization as setOneFieldMethod, so it targets exactly the accessors
        // that method made; getDeclaredMethod throws NotFoundException when no method matches.
        String fieldNameSub = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
        // The class's own accessors are looked up by name, so the field may already be removed.
        poCtClass.removeMethod(poCtClass.getDeclaredMethod("get" + fieldNameSub));
        poCtClass.removeMethod(poCtClass.getDeclaredMethod("set" + fieldNameSub));
    }

}
