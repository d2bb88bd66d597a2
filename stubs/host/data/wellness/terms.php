<html><body><h1>Terms of use</h1><p>Use this app for your own learning.</p></body></html>
