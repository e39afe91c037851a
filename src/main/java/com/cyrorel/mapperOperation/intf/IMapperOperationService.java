package com.cyrorel.mapperOperation.intf;

public interface IMapperOperationService {

    /**
     * Takes both the PO class and its BO class so mapper files can be produced for the pair; only
     * the PO class is passed on update.
     */
    void createMapperRelatedFile(Class<?> poClass, Class<?> boClass);
    void updateMapperFile(Class<?> poClass);
}
