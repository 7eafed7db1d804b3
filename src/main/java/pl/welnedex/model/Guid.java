package pl.welnedex.model;

/**
 * The guid of a media item; its rendered value is the URL of the image file.
 */
public class Guid extends Content {
}
