/*
 * Turns bo directory paths into loaded classes and initialises each one. scanBOPathList calls
 * scanBOPath once per path. scanBOPath lists the directory and turns its .java file names into
 * simple class names. It prefixes each name with a package derived from the path, loads it with
 * Class.forName, and passes it to initBOClassList. There, each class whose path derived through
 * CyroRelUtil.getPreClassPath does not exist goes to BOStructureBiz.initPO. Success at every level
 * is a count checked against an expected size, so one failing path, class or init makes the result
 * false while the remaining items are still processed.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.exception.CyroRelErrorCode;
import com.cyrorel.exception.CyroRelException;
import com.cyrorel.structure.intf.BOStructureBiz;
import com.cyrorel.structure.intf.BOStructureScanBiz;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ResourceUtils;

@Service
public class BOStructureScanBizImpl implements BOStructureScanBiz {

    @Autowired
    private BOStructureBiz boStructureBiz;

    @Override
    public boolean scanBOPathList(List<String> paths) {
        if (!ObjectUtils.judgeList(paths)) return false;

        int count = 0;
        // Each path is scanned even after an earlier one fails; the result is true only if every
        // path succeeded.
        for (String one : paths)
            count += this.scanBOPath(one)?1:0;

        return count == paths.size();
    }

    @Override
    public boolean scanBOPath(String path) {
        File file = getFile(path);
        if (ObjectUtils.isNull(file)) return false;

        // file.list gives bare entry names such as Order.java, not full paths.
        String[] fileClass = file.list();
        List<String> boClassSimpleNameList = getBOClassSimpleNameList(fileClass);
        if (ObjectUtils.isNull(boClassSimpleNameList)) return false;

        List<Class> boClassList = getBOClassList(boClassSimpleNameList,path);

        // A class that could not be loaded makes the scan fail, though the others are still inited.
        return initBOClassList(boClassList) && boClassList.size() == boClassSimpleNameList.size();
    }

    private boolean initBOClassList(List<Class> boClassList) {

        if (!ObjectUtils.judgeList(boClassList)) return false;

        int count = 0;
        for (Class one : boClassList) {
            // A class whose derived path already exists counts as done without calling initPO.
            if (!judgeClassIsExist(one))
                count += boStructureBiz.initPO(one)?1:0;
            else
                count++;
        }

        return count == boClassList.size();
    }

    private boolean judgeClassIsExist(Class one) {
        String path = "file:src/main/java/" + CyroRelUtil.getPreClassPath(one.getName()).replace(".","/");
        File file = getFile(path);
        return file.exists();
    }

    private List<Class> getBOClassList(List<String> boClassSimpleNameList,String path) {
        if(!ObjectUtils.judgeList(boClassSimpleNameList)) return null;
        List<Class> boClassList = new ArrayList<>();
        // Turns a directory path into a package name, e.g. src/main/java/com/app/bo becomes
        // com.app.bo; backslashes are turned into dots too.
        String packagePath = path
                .replace("src/main/java/","")
                .replace("classpath:","")
                .replace("file:","")
                .replace("\\", ".")
                .replace("/", ".");
        for (String one : boClassSimpleNameList) {
            try {
                Class oneClass = Class.forName(packagePath + "." + one);
                boClassList.add(oneClass);
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded is printed and left out instead of stopping the
                // loop.
                e.printStackTrace();
            }
        }
        return boClassList;
    }

    private List<String> getBOClassSimpleNameList(String[] fileClass) {
        List<String> fileClassList = Arrays.asList(fileClass);
        if (!ObjectUtils.judgeList(fileClassList)) return null;

        List<String> boClassSimpleNameList = new ArrayList<>();

        for (String one : fileClassList) {
            // Any entry containing .java qualifies, e.g. Order.java yields the simple name Order.
            if (one.indexOf(".java") != -1) {
                String simpleName = one.replace(".java","");
                // A name that also appears bare in the same listing is skipped, so Order.java next
                // to an entry called Order adds nothing.
                if (!fileClassList.contains(simpleName)) boClassSimpleNameList.add(simpleName);
            }
        }
        // An empty result becomes null, which scanBOPath reports as failure.
        return ObjectUtils.judgeList(boClassSimpleNameList)?boClassSimpleNameList:null;
    }

    private File getFile(String path) {
        // An empty path yields null, which scanBOPath turns into false.
        if (ObjectUtils.isEmpty(path)) return null;
        try {
            return ResourceUtils.getFile(path);
        } catch (FileNotFoundException e) {
            // A missing path is raised as an unchecked CyroRelException.
            throw new CyroRelException(CyroRelErrorCode.SCAN_CLASS_PATH_NOT_FOUND);
        }
    }

}
