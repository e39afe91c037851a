package com.cyrorel.mapperOperation.intf;

public interface IMapperOperationService {

    /**
     * Takes both the BO class and its PO class so mapper files can be produced for the pair; only
     * the BO class is passed on update.
     */
    void createMapperRelatedFile(Class<?> boClass, Class<?> poClass);
    void updateMapperFile(Class<?> boClass);
}
