/*
 * Empty marker interface that Marshaller and Unmarshaller use as the type of every buffer object
 * and nested element.
 */
package br.com.bribenor.fileGenerator.bind;

public interface IBuffer {

}
