/*
 * Controller subclass with no members of its own, so it behaves exactly as BaseController.
 */
package com.milaRio.controller;

public class MainController extends BaseController {
}
