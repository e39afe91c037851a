/*
 * Generates a MyBatis mapper interface source file and a mapper XML for an entity class and its BO
 * class, both written beside the entity under user.dir/src/main/java in the entity's package.
 * Later, the XML's result columns are brought back in line with the entity's fields.
 * createMapperRelatedFile writes the Java file first, then the XML. The interface is built as
 * package line, imports, then body; the XML as header, DOCTYPE, mapper element, a resultMap from
 * BOResultMapHelper, then closing tags. updateMapperFile parses the existing XML into a DOM,
 * removes top-level result nodes whose column matches no field, adds result nodes for fields with
 * no matching column, and passes the document to FileUtil.coverXml after each change.
 */
package com.cyrorel.mapperOperation.impl;

import com.cyrorel.Util.AutoGenerateTableUtil;
import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.FileUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.enump.ResultMapType;
import com.cyrorel.helper.BOResultMapHelper;
import com.cyrorel.mapperOperation.intf.IMapperOperationService;
import com.cyrorel.structure.bean.BOResultMap;
import com.cyrorel.structure.bean.BOResultMapping;
import com.cyrorel.table.FieldIdProperty;
import com.cyrorel.table.FieldProperty;
import com.cyrorel.table.TableProperty;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.Id;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Service
public class MapperOperationServiceImpl implements IMapperOperationService {


	//输入对应的实体类，就可以对应生成对应的mapper(java文件)、xml
	@Override
	public void createMapperRelatedFile(Class<?> poClass,Class<?> boClass) {
		//生成java
		createMapperFile(poClass,boClass);
		//生成xml
		createXmlFile(poClass,boClass);
	}

	/**
	 * The reference set is the entity's current fields from AutoGenerateTableUtil.scanEntityAnno,
	 * and the XML must already exist at the path createXmlFile writes to.
	 */
	@Override
	public void updateMapperFile(Class<?> poClass) {
		String simpleName = poClass.getSimpleName();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			//不解析外部实体，不加载外部DTD
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		Document document = null;
		// The XML is read where createXmlFile writes it, beside the Mapper interface.
		File xmlFile = new File(System.getProperty("user.dir")+"/src/main/java/"+getPackageSlashPath(poClass)+"/"+simpleName+"Mapper.xml");
		try {
			assert db != null;
			document = db.parse(xmlFile);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		assert document != null;
		//发现持久化类中的属性与XML文件的映射结果，取各自的差集，若有多的节点，则删除，若有少的节点，则新增
		NodeList nodeList = document.getElementsByTagName("result");
		List<FieldProperty> fieldPropertyList = getPoProperty(poClass);
		//判断持久化类中的属性与XML文件的映射结果，取各自的差集，若有多的节点，则删除
		//若属性已经取完，依旧没有找到相同的属性名，则该节点需要删除。
		deleteXmlEle(nodeList, fieldPropertyList, document, xmlFile);
		//判断持久化类中的属性与XML文件的映射结果，取各自的差集，若有少的节点，则新增
		//若所有的节点都不存在该属性，则该属性需要添加
		addXmlEle(nodeList, fieldPropertyList, document, xmlFile);
		
	}

	/**
	 * Appends the id column to the scanned field list as a plain FieldProperty carrying only name
	 * and type, so the id is compared like any other column; the list that getFieldPropertyList
	 * returned is the one added to.
	 */
	private List<FieldProperty> getPoProperty(Class<?> poClass) {
		TableProperty tableProperty = AutoGenerateTableUtil.scanEntityAnno(poClass);
		FieldIdProperty fieldIdProperty = tableProperty.getFieldIdProperty();
		List<FieldProperty> fieldPropertyList = tableProperty.getFieldPropertyList();
		if(!ObjectUtils.isNull(fieldIdProperty)) {
			FieldProperty fieldProperty = new FieldProperty();
			fieldProperty.setName(fieldIdProperty.getName());
			fieldProperty.setType(fieldIdProperty.getType());
			fieldPropertyList.add(fieldProperty);
		}
		return fieldPropertyList;
	}
	
	private void addXmlEle(NodeList nodeList, List<FieldProperty> fieldPropertyList, Document document, File xmlFile) {
		// count ends nonzero only when the scan finished without a match: with columns a and b,
		// property b gives count 1 and then resets to 0 on the match, while property c ends at 2
		// and is added.
		int count = 0;
		for (FieldProperty fieldProperty : fieldPropertyList) {
			// With no result elements in the document at all, every property is added without
			// scanning.
			if(nodeList.getLength()!= 0) {
				for(int i=0;i<nodeList.getLength();i++) {
					Node node = nodeList.item(i);
					NamedNodeMap attrs = node.getAttributes();
					Node column = attrs.getNamedItem("column");
					String nodeValue = column.getNodeValue();
					// Matches a column against the field name ignoring case, and unlike
					// deleteXmlEle this scan also counts result nodes nested in association or
					// collection.
					if(nodeValue.equalsIgnoreCase(fieldProperty.getName())) {
						count=0;
						break;
					}else{
						count++;
						
					}
				}
				if(count != 0) {
					addEle(document, fieldProperty, xmlFile);
					count = 0;
				}				
			}else {
				addEle(document, fieldProperty, xmlFile);
				count = 0;
			}
		}
	}

	/**
	 * The node is added to the first resultMap in the document; column keeps the field name as
	 * given, and property is that name passed through ObjectUtils.lineToHump.
	 */
	private void addEle(Document document, FieldProperty fieldProperty, File xmlFile) {
		Element resultMap = (Element)document.getElementsByTagName("resultMap").item(0);
		Element son = document.createElement("result");
		son.setAttribute("column",fieldProperty.getName());
		son.setAttribute("jdbcType",fieldProperty.getType());
		son.setAttribute("property", ObjectUtils.lineToHump(fieldProperty.getName()));
		// The DTD wants results before any association or collection, so the node goes in front
		// of the first of them.
		Node next = resultMap.getFirstChild();
		while (null != next && !"association".equals(next.getNodeName()) && !"collection".equals(next.getNodeName())) {
			next = next.getNextSibling();
		}
		// By the DOM rules, insertBefore with a null reference node appends, so when no
		// association or collection exists the new result goes at the end of the resultMap.
		resultMap.insertBefore(son, next);
		FileUtil.coverXml(document, xmlFile);
	}

	/**
	 * A top-level result node is kept only if its column equals some field name ignoring case;
	 * every other top-level result node is removed.
	 */
	private void deleteXmlEle(NodeList nodeList, List<FieldProperty> fieldPropertyList, Document document, File xmlFile) {
		//判断持久化类中的属性与XML文件的映射结果，取各自的差集，若有多的节点，则删除
		int count = 0;
		for(int i=0;i<nodeList.getLength();i++) {
		    Node node = nodeList.item(i);
		    // Results nested in an association or collection map a child BO and are left alone.
		    if (!"resultMap".equals(node.getParentNode().getNodeName())) {
		    	continue;
		    }
		    NamedNodeMap attrs = node.getAttributes();
		    Node column = attrs.getNamedItem("column");
		    String nodeValue = column.getNodeValue();
		    // When judgeList rejects the field list, the else branch removes every top-level
		    // result node it meets.
		    if(ObjectUtils.judgeList(fieldPropertyList)) {
		    	//若属性已经取完，依旧没有找到相同的属性名，则该节点需要删除。
		    	for (FieldProperty fieldProperty : fieldPropertyList) {
					if(nodeValue.equalsIgnoreCase(fieldProperty.getName())) {
						count = 0;
						break;						
					}else{
						count++;
					}
				}
		    	if(count != 0) {
		    		node.getParentNode().removeChild(node);
		    		count = 0;
		    		// Removing the node shifts the live list down by one, so stepping the index
		    		// back makes the next pass read the element that moved into this slot instead
		    		// of skipping it.
		    		i=i-1;
		    		FileUtil.coverXml(document, xmlFile);
		    	}
		    }else {
		    	node.getParentNode().removeChild(node);
		    	i=i-1;
	    		FileUtil.coverXml(document, xmlFile);
		    }
		}
	}



	private void createMapperFile(Class<?> poClass,Class<?> boClass) {
		StringBuilder mapperContent = new StringBuilder();
		mapperContent.append(getMapperPackage(poClass));
		mapperContent.append(getMapperImport(poClass,boClass));
		mapperContent.append(getMapperPublicContext(poClass,boClass));
		//生成java文件
		createMapperJavaFile(poClass,mapperContent.toString());
	}
	
	private void createMapperJavaFile(Class<?> poClass,String mapperContent) {
		StringBuilder slashPath = getPackageSlashPath(poClass);
		String property = System.getProperty("user.dir");
		// For com.x.po.User run from /proj this gives
		// /proj/src/main/java/com/x/po/UserMapper.java, next to the entity's package.
		String absolutePath = property+"/src/main/java/"+slashPath+"/"+poClass.getSimpleName()+"Mapper.java";
		// The parent directory is derived by cutting at the last slash and is passed to
		// createNewFile before the file is written.
		FileUtil.createNewFile(absolutePath.substring(0,absolutePath.lastIndexOf("/")));
		FileUtil.createFile(absolutePath,mapperContent);
	}

	private String getMapperPublicContext(Class<?> poClass,Class<?> boClass) {
		StringBuilder publicContext = new StringBuilder();
		String className = poClass.getSimpleName();
		// For poClass User and boClass UserBO this opens "public interface UserMapper extends
		// CommonMapper<User,UserBO> {"; the BO name is used unqualified and relies on the import
		// from getMapperImport.
		publicContext.append("public interface "+className+"Mapper extends CommonMapper<"+className+","+boClass.getSimpleName()+"> {\n");
		publicContext.append("\n");
		//以下生成多表联查的方法的框架
		publicContext.append(getMultilist(boClass));
		publicContext.append("}");
		return publicContext.toString();
	}
	
	private String getMultilist(Class<?> boClass) {
		StringBuilder multilistContext = new StringBuilder();
		// The key comes from the BO field annotated with javax.persistence.Id; its name becomes
		// keyProperty, and getUnderLine applied to that name becomes keyColumn.
		Field field = CyroRelUtil.getAFieldByAnnotaion(boClass, Id.class);
		String keyProperty = field.getName();
		String keyColumn = CyroRelUtil.getUnderLine(keyProperty);
		String boClassSimpleName = boClass.getSimpleName();
		multilistContext.append("    @InsertProvider(type = MultilistInsertProvider.class, method = \"insertSelectiveMultilist\")\n");
		// With useGeneratedKeys=true, MyBatis writes the database-generated key back into
		// keyProperty on the record or records passed in.
		multilistContext.append("    @Options(keyProperty=\""+keyProperty+"\",keyColumn=\""+keyColumn+"\",useGeneratedKeys=true)\n");
		multilistContext.append("    boolean insertSelectiveMultilist("+boClassSimpleName+" record);\n");
		multilistContext.append("\n\n");
		multilistContext.append("    @InsertProvider(type = MultilistInsertProvider.class, method = \"insertSelectiveListMultilist\")\n");
		multilistContext.append("    @Options(keyProperty=\""+keyProperty+"\",keyColumn=\""+keyColumn+"\",useGeneratedKeys=true)\n");
		multilistContext.append("    boolean insertSelectiveListMultilist(@Param(\"list\")List<"+boClassSimpleName+"> recordList);\n");
		return multilistContext.toString();
	}

	private String getMapperImport(Class<?> poClass,Class<?> boClass) {
		StringBuilder importContext = new StringBuilder();
		importContext.append("\n")
		.append("import ").append(boClass.getName()).append(";\n")
		.append("import com.cyrorel.common.CommonMapper;\n")
		.append("\n")
		.append("import com.cyrorel.extend.provider.MultilistInsertProvider;\n")
		.append("import org.apache.ibatis.annotations.InsertProvider;\n")
		.append("import org.apache.ibatis.annotations.Options;\n")
		.append("import org.apache.ibatis.annotations.Param;\n")
		.append("\n")
		.append("import java.util.List;\n")
		.append("\n")
		.append("import org.apache.ibatis.annotations.Mapper;\n@Mapper\n");
		return importContext.toString();
	}

	private String getMapperPackage(Class<?> poClass) {
		// For com.x.po.User this gives "package com.x.po;" followed by a newline.
		return "package "+getPackagePointPath(poClass)+";\n";
	}
	
	private void createXmlFile(Class<?> poClass, Class<?> boClass) {
		//获取类属性名，用于创建xml命名
		String className = poClass.getSimpleName();
		//获取包名（用于xml中的namespace）
		StringBuilder pointPath = getPackagePointPath(poClass);
		String property = System.getProperty("user.dir");
		StringBuilder slashPath = getPackageSlashPath(poClass);
		// This is the same directory and base name as the Java file, only with .xml. The directory
		// is the one createMapperJavaFile passes to createNewFile, which createMapperRelatedFile
		// runs first.
		String mappingAbsolutePath = property+"/src/main/java/"+slashPath+"/"+className+"Mapper.xml";
		//写入文件
		StringBuilder xmlFixedContent = new StringBuilder();
		
		xmlFixedContent.append(getXmlVersion());
		xmlFixedContent.append(getDOCTYPEVersion());
		xmlFixedContent.append(getMapper(pointPath, className));
		xmlFixedContent.append(getResultMapNew(boClass));
		// getResultMapNew leaves the resultMap element open, so both closing tags are added here.
		xmlFixedContent.append("    </resultMap>\n</mapper>");
		
		FileUtil.createFile(mappingAbsolutePath, xmlFixedContent.toString());
	}

	private String getXmlVersion() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
	}

	private String getDOCTYPEVersion() {
		return "<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\" >\n";
	}

	private String getMapper(StringBuilder pointPath, String className) {
		// For com.x.po and User the namespace is com.x.po.UserMapper, the fully qualified name of
		// the generated interface, which is how MyBatis binds the XML to it.
		return new StringBuilder().append("<mapper namespace=\"").append(pointPath).append(".").append(className).append("Mapper\">\n").toString();
	}
	
	private String getResultMapNew(Class<?> boClass) {
		BOResultMap resultMap = BOResultMapHelper.getResultMap(boClass);
		StringBuilder xmlFixedContent = new StringBuilder();
		xmlFixedContent.append("    <resultMap id=\""+resultMap.getId()+"\" type=\"").append(resultMap.getType()).append("\">\n");
		// The top level starts with an empty prefix; getChildren lengthens it only for nested
		// levels.
		String pre = "";
		xmlFixedContent.append(getResultMappings(resultMap.getResultMappings(),pre));
		xmlFixedContent.append(getChildren(resultMap.getChildren(),pre));
		return xmlFixedContent.toString();
	}
	
	/**
	 * Builds one level at a time and calls itself for deeper children. With pre empty, an
	 * association tag gets 8 spaces, its mappings 6+8=14, and a nested association 16. Children
	 * whose type is neither ASSOCIATION nor COLLECTION produce no output. association takes
	 * javaType and collection takes ofType, as MyBatis requires for a single object and a list
	 * element.
	 */
	private String getChildren(List<BOResultMap> children,String pre) {
		StringBuilder content = new StringBuilder();
		if(null != children && children.size() > 0) {
			for (BOResultMap one : children) {
				if(one.getResultMapType() == ResultMapType.ASSOCIATION) {
					content.append(pre+"        <association property=\""+one.getProperty()+"\" javaType=\""+one.getJavaType()+"\">\n");
					content.append(getResultMappings(one.getResultMappings(),pre+"      "));
					content.append(getChildren(one.getChildren(),pre+"        "));
					content.append(pre+"        </association>\n");
				}
				else if(one.getResultMapType() == ResultMapType.COLLECTION) {
					content.append(pre+"        <collection property=\""+one.getProperty()+"\" ofType=\""+one.getOfType()+"\">\n");
					content.append(getResultMappings(one.getResultMappings(),pre+"      "));
					content.append(getChildren(one.getChildren(),pre+"        "));
					content.append(pre+"        </collection>\n");
				}				
			}
		}
		return content.toString();
	}
	
	private String getResultMappings(List<BOResultMapping> resultMappings,String pre) {
		StringBuilder content = new StringBuilder();
		if(null != resultMappings && resultMappings.size() > 0) {
			for (BOResultMapping one : resultMappings) {
				// Mappings flagged by isIfId become id elements, and all others become result
				// elements, each with the same column, property and jdbcType attributes.
				if(one.isIfId()) {
					content.append(pre+"        <id");
				}else {
					content.append(pre+"        <result");
				}
				content.append(" column=\""+one.getColumn()+"\" property=\""+one.getProperty()+"\" jdbcType=\""+one.getJdbcType()+"\"/>\n");
			}
		}
		return content.toString();
	}
	
	/**
	 * Builds a result list from the entity's scanned columns, pairing each column with a declared
	 * field by position. Without an id, column i gets field i; with an id, the id gets field 0 and
	 * column i gets field i+1.
	 */
	private String getResultMap(String name,Class<?> poClass) {
		StringBuilder xmlFixedContent = new StringBuilder();
		xmlFixedContent.append("    <resultmap id=\"BaseResultMap\" type=\"").append(name).append("\">\n");
		//将表的属性与之对应
		TableProperty tableProperty = AutoGenerateTableUtil.scanEntityAnno(poClass);
		FieldIdProperty fieldIdProperty = tableProperty.getFieldIdProperty();
		List<FieldProperty> propertyList = tableProperty.getFieldPropertyList();	
		Field[] attributeArray = poClass.getDeclaredFields();
		if(ObjectUtils.isNull(fieldIdProperty)) {
			for (int i=0;i<propertyList.size();i++) {
				FieldProperty fieldProperty = propertyList.get(i);
				
				String fieldName = fieldProperty.getName();
				String type = fieldProperty.getType();
				String attributeName = attributeArray[i].getName();
				xmlFixedContent.append("        <result column=\""+fieldName+"\" property=\""+attributeName+"\" jdbcType=\""+type+"\"/>\n");
			}
		}else {
			String idName = fieldIdProperty.getName();
	    	String idType = fieldIdProperty.getType();
	    	xmlFixedContent.append("        <result column=\"" + idName + "\" property=\"" + attributeArray[0].getName() + "\" jdbcType=\"" + idType + "\"/>\n");
	    	for (int i=0;i<propertyList.size();i++) {
				FieldProperty fieldProperty = propertyList.get(i);
				
				String fieldName = fieldProperty.getName();
				String type = fieldProperty.getType();
				String attributeName = attributeArray[i+1].getName();
				xmlFixedContent.append("        <result column=\""+fieldName+"\" property=\""+attributeName+"\" jdbcType=\""+type+"\"/>\n");
			}
		}
		
		return xmlFixedContent.toString();
	}
	
	private StringBuilder getPackageSlashPath(Class<?> poClass) {
		// This is the package name with dots turned into slashes, for example com.x.po.User
		// gives com/x/po.
		String preClassName = poClass.getName().substring(0, poClass.getName().lastIndexOf("."));
		return new StringBuilder(preClassName.replace(".", "/"));
	}
	
	/**
	 * Keeps the package segments up to but not including a "pojo" segment and prefixes each with a
	 * backslash. com.x.pojo.User gives "\com\x", while com.x.po.User, which has no pojo, gives
	 * "\com\x\po". String.split drops the trailing empty segment left by getName's final dot.
	 */
	private StringBuilder getSlashPath(Class<?> poClass) {
		String[] segments = poClass.getName().split("\\.");
		String name = getName(segments);
		String[] splitList = name.split("\\.");
		StringBuilder slashPath = new StringBuilder();
		for(int i=0 ; i<splitList.length-1; i++) {
			slashPath.append("\\");
			slashPath.append(splitList[i]);
		}
		return slashPath;
	}

	/**
	 * Rejoins segments with a dot after each one and stops right after the first "pojo". For [com,
	 * x, pojo, User] it returns "com.x.pojo."; with no pojo segment, the whole name is returned
	 * with a trailing dot.
	 */
	private String getName(String[] splitList) {
		String string = "";
		for (String one : splitList) {
			string = string+ one +".";
			if("pojo".equals(one)) {
				return string;
			}
		}
		return string;
	}

	/**
	 * Cuts at the last dot, so com.x.po.User gives com.x.po; a class in the default package has no
	 * dot, and substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	private StringBuilder getPackagePointPath(Class<?> poClass) {
		String preClassName = poClass.getName().substring(0, poClass.getName().lastIndexOf("."));
		return new StringBuilder(preClassName);
	}
	
	/**
	 * Uses the same segments as getSlashPath but joins them with a trailing dot each:
	 * com.x.pojo.User gives "com.x." and com.x.po.User gives "com.x.po.".
	 */
	private StringBuilder getPointPath(Class<?> poClass) {
		String[] segments = poClass.getName().split("\\.");
		String name = getName(segments);
		String[] splitList = name.split("\\.");
		StringBuilder pointPath = new StringBuilder();
		for(int i=0 ; i<splitList.length-1; i++) {
			pointPath.append(splitList[i]);
			pointPath.append(".");
		}
		return pointPath;
	}
	

}
