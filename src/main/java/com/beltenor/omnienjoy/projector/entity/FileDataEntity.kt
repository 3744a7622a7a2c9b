/*
 * Holds one file record with a name, a path, an icon type taken from Thumbnail for that path, an
 * isRev marker and a creation time, and can be serialized. The secondary constructors derive the
 * icon and stamp dataTime with the current wall-clock millis, while the no-arg one keeps every
 * default. Annotated fields are plain Java fields; id and isCheck are ordinary properties.
 */
package com.beltenor.omnienjoy.projector.entity

import app.markers.ClassFieldAnnotation

import com.beltenor.omnienjoy.projector.utils.Thumbnail

import java.io.Serializable

class FileDataEntity: Serializable {

    constructor()
    constructor(isRev:String, fileName: String, filePath: String){
        fileIcon= Thumbnail.getIcon(filePath)
        this.isRev=isRev
        this.fileName= fileName
        this.filePath= filePath
        this.dataTime= System.currentTimeMillis()
    }

    /**
     * isRev keeps its default "0" with this constructor.
     */
    constructor(fileName: String, filePath: String){
        fileIcon= Thumbnail.getIcon(filePath)
        this.fileName= fileName
        this.filePath= filePath
        this.dataTime= System.currentTimeMillis()
    }

    var id:Long = 0
    var isCheck =false

    @ClassFieldAnnotation
    @JvmField
    var isRev:String="0"

    /**
     * 文件名称
     */
    @ClassFieldAnnotation
    @JvmField
    var fileName: String =""

    /**
     * 文件类型
     */
    @ClassFieldAnnotation
    @JvmField
    var fileIcon: Int =10

    /**
     * 文件路径
     */
    @ClassFieldAnnotation
    @JvmField
    var filePath: String =""

    /**
     * 接收时间
     */
    @ClassFieldAnnotation
    @JvmField
    var dataTime: Long =0

    override fun toString(): String {
        return "FileDataEntity(id=$id, isRev=$isRev, fileName='$fileName', fileIcon=$fileIcon, filePath='$filePath', dataTime=$dataTime, isCheck=$isCheck)"
    }

}
