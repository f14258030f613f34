package it.mediaset.lab.login.kit.model;

/**
 * A consent entry of the account preferences; its fields are those of every Policy.
 */
public class Tos extends Policy {
}
