/*
 * File helpers that create directories, write a UTF-8 text file and write a DOM Document back to
 * an XML file. Each one catches its IOException or TransformerException and only prints the stack
 * trace, so callers get no sign that the call failed.
 */
package com.cyrorel.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 创建目录（含父目录）
     * @param dir
     */
    public static void createNewFile(String dir) {
        // The boolean from mkdirs is ignored; a directory that already exists is left as it is.
        new File(dir).mkdirs();
    }

    /**
     * 写文件，已存在则覆盖
     * @param path
     * @param content
     */
    public static void createFile(String path, String content) {
        try {
            // With no open options, Files.write creates the file or truncates an existing one.
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将document写回xml文件，保留其DOCTYPE
     * @param document
     * @param file
     */
    public static void coverXml(Document document, File file) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // A Transformer does not write a DOCTYPE on its own. Copying the public and system ids
            // keeps the declaration that the original file had.
            if (null != document.getDoctype()) {
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, document.getDoctype().getPublicId());
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, document.getDoctype().getSystemId());
            }
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }
}
