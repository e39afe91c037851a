/*
 * Finds bo directories under the project source tree and starts scanning them.
 * initCyroRelApplication walks src/main/java/com for directories named bo and wraps their paths in
 * a CyroRelApplication. It then passes that list to BOStructureScanBiz. When the root is missing
 * or no bo directory is found, nothing is scanned.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.structure.bean.CyroRelApplication;
import com.cyrorel.structure.intf.BOStructureApplicationBiz;
import com.cyrorel.structure.intf.BOStructureScanBiz;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ResourceUtils;

@Service
public class BOStructureApplicationBizImpl implements BOStructureApplicationBiz {

    @Autowired
    private BOStructureScanBiz boStructureScanBiz;

    @Override
    public void initCyroRelApplication() {
        CyroRelApplication cyroRelApplication = getCyroRelApplication();
        if (ObjectUtils.isNull(cyroRelApplication)) return;
        boStructureScanBiz.scanBOPathList(cyroRelApplication.getBoPathList());
    }

    private CyroRelApplication getCyroRelApplication() {
        List<String> paths = new ArrayList<>();
        try {
            // The file: prefix makes ResourceUtils resolve this path relative to the working
            // directory, so sources are found only when the process runs from the project root.
            File file = ResourceUtils.getFile("file:src/main/java/com");
            setPaths(paths,file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // An empty path list becomes null, which initCyroRelApplication treats as nothing to do.
        return ObjectUtils.judgeList(paths)?new CyroRelApplication(paths):null;
    }

    // collects every directory named "bo" below the given file
    private void setPaths(List<String> paths,File file){
        if (file.isDirectory()) {
            if ("bo".equals(file.getName())) {
                paths.add(file.getPath());
                // Returning here stops the descent, so a bo directory nested inside another bo
                // directory is not added separately.
                return;
            }
            File[] childFileList = file.listFiles();
            for (int i = 0; i < childFileList.length; i++) {
                setPaths(paths,childFileList[i]);
            }
        }
    }
}
