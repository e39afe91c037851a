/*
 * Generates PO Java source for a BO class with CodeModel, then loads the PO class and drives table
 * and mapper work from it. createPO and updatePO both regenerate the whole source through
 * createOnePO and differ only in the table and mapper service calls that follow. Each BO field
 * that setOneField keeps becomes a private field with its annotations from
 * getAnnotationDiscriptions, plus a public setter and getter. The class also gets a Table
 * annotation and a public no-arg constructor. judgeIfPOExist tests with Class.forName under the
 * getPOClassNameUnderBO name, so it reports only what the current class loader can see.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.DynamicCompileUtil;
import com.cyrorel.mapperOperation.intf.IMapperOperationService;
import com.cyrorel.persistence.ctrl.intf.POParseModule;
import com.cyrorel.structure.bean.AnnotationDiscription;
import com.cyrorel.structure.bean.AnnotationValueDiscription;
import com.cyrorel.structure.bean.AnnotationValueType;
import com.cyrorel.structure.intf.AutoGenerateTableService;
import com.sun.codemodel.ClassType;
import com.sun.codemodel.JAnnotationUse;
import com.sun.codemodel.JBlock;
import com.sun.codemodel.JClassAlreadyExistsException;
import com.sun.codemodel.JCodeModel;
import com.sun.codemodel.JDefinedClass;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JFieldVar;
import com.sun.codemodel.JMethod;
import com.sun.codemodel.JMod;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.Table;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POStructureStaticCtrlImpl extends POStructureCtrlImpl{

    @Autowired
    private POParseModule poParseModule;

    @Autowired
    private AutoGenerateTableService autoGenerateTableService;

    @Autowired
    private IMapperOperationService mapperOperationService;

    @Override
    protected boolean judgeIfPOExist(Class boClass) {
        // The class name comes from getPOClassNameUnderBO, not the name used by the dynamic builder.
        String className = CyroRelUtil.getPOClassNameUnderBO(boClass.getName());
        try {
            // Class.forName also initializes the class when found; a loading failure other than
            // ClassNotFoundException is not caught here and reaches the caller.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean createPO(Class boClass) {
        // Writes the PO source file under getFileAddress.
        boolean flag = createOnePO(boClass); //自动生成文件
        try {
            if (flag) {
                // The PO Class must be loaded first because the table and mapper services take it
                // as input; the BO is passed along as well.
                Class poClass = DynamicCompileUtil.loadClass(CyroRelUtil.getPOClassNameUnderBO(boClass.getName()), boClass);
                autoGenerateTableService.createDataBaseTable(poClass);
                mapperOperationService.createMapperRelatedFile(poClass,boClass);
            }
            // False when source generation failed, because then nothing was created.
            return flag;
        } catch (Exception e) {
            // A failure after the source is written is printed and gives false, but the source
            // file and anything the earlier calls created stay in place.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean updatePO(Class boClass) {
        // Writes the source file again and replaces the old file, then recompiles and loads it.
        boolean flag = createOnePO(boClass);
        try {
            if (flag) {
                String className = CyroRelUtil.getPOClassNameUnderBO(boClass.getName());
                // The class is compiled and read anew, not the version loaded before this update.
                Class poClass = DynamicCompileUtil.loadClass(className, boClass);
                // The table is updated before the mapper file, both from the newly loaded class.
                autoGenerateTableService.updateTable(poClass);
                mapperOperationService.updateMapperFile(poClass);
            }
            // False when source generation failed, because then nothing was updated.
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean createOnePO(Class boClass) {
        String className = CyroRelUtil.getPOClassNameUnderBO(boClass.getName());
        // A fresh JCodeModel for each call means _class can only clash within this model, so a PO
        // generated on an earlier call does not raise JClassAlreadyExistsException.
        JCodeModel codeModel = new JCodeModel();
        try {
            JDefinedClass genClass = codeModel._class(className, ClassType.CLASS);
            Field[] fields = boClass.getDeclaredFields();
            // A BO with no declared fields yields a bare class with no Table annotation and no
            // explicit constructor, and the method still returns true.
            if (null != fields && fields.length > 0) {
                setTableAnnontation(genClass, boClass);
                for (Field aField : fields) {
                    setOneField(genClass, aField);
                }
                // Declares a public constructor with no parameters and an empty body.
                genClass.constructor(JMod.PUBLIC);
            }
            // build writes one .java file for each defined class under the getFileAddress
            // directory, in package folders taken from the class name.
            codeModel.build(new File(CyroRelUtil.getFileAddress()));
        } catch (JClassAlreadyExistsException | IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }


    private void setTableAnnontation(JDefinedClass genClass,Class boClass){
        JAnnotationUse tableAnno = genClass.annotate(Table.class);
        // The table name is getTableUnderLine of the generated class's simple name, the same
        // conversion the Javassist builder applies to its PO class.
        tableAnno.param("name",CyroRelUtil.getTableUnderLine(genClass.name()));
    }

    private void setOneField(JDefinedClass genClass, Field field) {
        // Fields flagged by judgeIfObject or judgeIsIgnore get no PO field and no accessors.
        if (!ClassUtil.judgeIfObject(field) && !ClassUtil.judgeIsIgnore(field)) {
            setOneFieldParameter(genClass,field);
            setOneFieldMethod(genClass,field);
        }
    }

    private void setOneFieldParameter(JDefinedClass genClass, Field field) {
        // The PO field keeps the BO field's exact type and name, so the accessors below can refer
        // to it by name.
        JFieldVar fieldVar = genClass.field(JMod.PRIVATE, field.getType(), field.getName());
        setOneFieldAnnontation(fieldVar,field);
    }

    private void setOneFieldAnnontation(JFieldVar fieldVar,Field field) {
        List<AnnotationDiscription> annotationDiscriptions = super.getAnnotationDiscriptions(field);
        if(null != annotationDiscriptions && annotationDiscriptions.size() > 0){
            for(AnnotationDiscription annotationDiscription:annotationDiscriptions){
                setOneAnnotationDiscription(annotationDiscription,fieldVar);
            }
        }
    }

    private void setOneAnnotationDiscription(AnnotationDiscription annotationDiscription, JFieldVar fieldVar) {
        // The annotation type comes as a Class from getClazz, and ENUM values are passed as the
        // enum constant itself, so the source names that constant's own type and value.
        JAnnotationUse jAnnotationUse  = fieldVar.annotate(annotationDiscription.getClazz());
        List<AnnotationValueDiscription> annotationValueDiscriptions = annotationDiscription.getAnnotationValueDiscriptions();
        if(null != annotationValueDiscriptions && annotationValueDiscriptions.size()>0){
            for(AnnotationValueDiscription one:annotationValueDiscriptions){
                // Value kinds other than STRING and ENUM are not written.
                if(one.getAnnotationValueType() == AnnotationValueType.STRING) {
                    jAnnotationUse.param(one.getName(),one.getValue().toString());
                }else if(one.getAnnotationValueType() == AnnotationValueType.ENUM){
                    jAnnotationUse.param(one.getName(),(Enum)one.getValue());
                }
            }
        }
    }

    private void setOneFieldMethod(JDefinedClass genClass, Field field) {
        // For field price this gives setPrice(price), which assigns this.price, and getPrice,
        // which returns it.
        String fieldNameSub = field.getName().substring(0,1).toUpperCase()+field.getName().substring(1);
        JMethod setMethod = genClass.method(JMod.PUBLIC,void.class,"set"+fieldNameSub);
        setMethod.param(field.getType(),field.getName());
        JBlock setBlock = setMethod.body();
        // The setter's parameter has the field's name, so refthis is needed to write to this.price
        // rather than to the parameter.
        setBlock.assign(JExpr.refthis(field.getName()),setMethod.params().get(0));

        JMethod getMethod = genClass.method(JMod.PUBLIC,field.getType(),"get"+fieldNameSub);
        JBlock getBlock = getMethod.body();
        getBlock._return(JExpr.refthis(field.getName()));
    }

}
