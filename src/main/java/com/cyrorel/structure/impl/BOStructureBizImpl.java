/*
 * Delegates PO initialisation for a BO class to the injected POStructureCtrl and returns its
 * success flag unchanged.
 */
package com.cyrorel.structure.impl;

import com.cyrorel.structure.intf.BOStructureBiz;
import com.cyrorel.structure.intf.POStructureCtrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BOStructureBizImpl implements BOStructureBiz {

    @Autowired
    private POStructureCtrl poStructureCtrl;

    @Override
    public boolean initPO(Class boClass) {
        return poStructureCtrl.initPO(boClass);
    }
}
