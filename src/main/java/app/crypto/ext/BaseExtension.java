package app.crypto.ext;

public class BaseExtension
{
}
